/*
 * Produces localized user-facing messages for a few request errors. convertLocalizedText maps a
 * result's integer error code to an NXToyErrorCode and, when the result has no text yet, asks
 * getText for one. getText groups the codes into a ResourceId, and getLocaleText then picks one of
 * nine per-locale tables by exact locale code, falling back to English.
 */
package com.callalin.core.error;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXStringUtil;

/**
 * NXToy 모듈들에서 발생한 에러 메시지를 제작
 */
public class NXToyErrorText {

	public static void convertLocalizedText(String localeCode, NXToyResult result) {

		// Existing error text is kept; only a result for which NXStringUtil.isNotNull reports
		// false gets a localized message.
		if((NXStringUtil.isNotNull(result.errorText) == false)) {
			NXToyErrorCode errorCode = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode);
			// These cases must match the ones getText handles. A code listed only in getText would
			// never be reached from here, and unlisted codes leave errorText unchanged.
			switch (errorCode) {
				case PARSE_ERR1 :
				case PARSE_ERR2 :
				case PARSE_ERR3 :
				case INVALID_NETWORK :
				case NETWORK_TIMEOUT :
				case NETWORK_UNAVAILABLE :
				case NETWORK_CONNECTION_LOST :
				case INVALID_ARGS :
					result.errorText = getText(localeCode, result.errorCode);
					break;
			}
		}
	}

	/**
	 * Returns an empty string for any code outside the parse, network and invalid-argument groups.
	 * Example: NETWORK_TIMEOUT with "ko_KR" selects check_network and returns the Korean network
	 * message.
	 */
	public static String getText(String localeCode, int errorCode) {
		NXToyErrorCode errorCodeType = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(errorCode);
		String text = "";
		switch (errorCodeType) {
			case PARSE_ERR1 :
			case PARSE_ERR2 :
			case PARSE_ERR3 :
				text = getLocaleText(localeCode, ResourceId.request_failed);
				break;
			case INVALID_NETWORK :
			case NETWORK_TIMEOUT :
			case NETWORK_UNAVAILABLE :
			case NETWORK_CONNECTION_LOST :
				text = getLocaleText(localeCode, ResourceId.check_network);
				break;
			case INVALID_ARGS :
				text = getLocaleText(localeCode, ResourceId.invalid_args_error);
				break;
			default:
				break;
		}
		return text;
	}

	/**
	 * Matching is exact and case-sensitive on language_COUNTRY codes, so "ko_KR" gets Korean while
	 * "ko", "ko_kr" or "fr_FR" all fall through to English. localeCode must not be null, because
	 * equals is called on it.
	 */
	public static String getLocaleText(String localeCode, ResourceId rid) {
		return
		localeCode.equals("de_DE") ? getTextDEDE(rid) :
		localeCode.equals("ja_JP") ? getTextJAJP(rid) :
		localeCode.equals("ko_KR") ? getTextKOKR(rid) :
		localeCode.equals("es_ES") ? getTextESES(rid) :
		localeCode.equals("pt_BR") ? getTextPTBR(rid) :
		localeCode.equals("ru_RU") ? getTextRURU(rid) :
		localeCode.equals("zh_CN") ? getTextZHCN(rid) :
		localeCode.equals("zh_TW") ? getTextZHTW(rid) : getTextENUS(rid);
	}

	/**
	 * Each per-locale method maps every ResourceId to one fixed string. The default branch returns
	 * an empty string only for a constant added to the enum without a case here.
	 */
	private static String getTextDEDE(ResourceId rid) {
		switch (rid) {
			case request_failed :
				return "Anfrage gescheitert.";
			case check_network :
				return "Anfrage gescheitert. Bitte Netzwerk überprüfen.";
			case invalid_args_error :
				return "Fehler bei Eingabeparametern";
			case idpw_error :
				return "Fehler bei Kennung oder Passwort";
			default:
				return "";
		}
	}
	private static String getTextJAJP(ResourceId rid) {
		switch (rid) {
			case request_failed :
				return "要請に失敗しました。";
			case check_network :
				return "要請に失敗しました。ネットワーク環境をチェックしてください。";
			case invalid_args_error :
				return "入力パラメーターエラーです。";
			case idpw_error :
				return "IDまたはパスワードのエラーです。";
			default:
				return "";
		}
	}

	private static String getTextKOKR(ResourceId rid) {
		switch (rid) {
			case request_failed :
				return "요청에 실패하였습니다.";
			case check_network :
				return "요청에 실패하였습니다. 네트워크 환경을 체크해주세요.";
			case invalid_args_error :
				return "입력 파라미터 오류 입니다.";
			case idpw_error :
				return "아이디 또는 비밀번호 오류입니다.";
			default:
				return "";
		}
	}
	private static String getTextESES(ResourceId rid) {
		switch (rid) {
			case request_failed :
				return "Error de solicitud";
			case check_network :
				return "Error de solicitud. Compruebe las conexiones de red.";
			case invalid_args_error :
				return "Errores relacionados al ingreso de parámetros";
			case idpw_error :
				return "Error de ID o Contraseña";
			default:
				return "";
		}
	}
	private static String getTextPTBR(ResourceId rid) {
		switch (rid) {
			case request_failed :
				return "Falhou ao pedido.";
			case check_network :
				return "Falho ao pedido. Confirme a condição do rede.";
			case invalid_args_error :
				return "Erro de parâmetro";
			case idpw_error :
				return "Erro de ID ou senha";
			default:
				return "";
		}
	}
	private static String getTextRURU(ResourceId rid) {
		switch (rid) {
			case request_failed :
				return "Не удалось отправить запрос.";
			case check_network :
				return "Не удалось отправить запрос. Проверьте состояние сети.";
			case invalid_args_error :
				return "Ошибка ввода параметра";
			case idpw_error :
				return "Ошибка логина или пароля";
			default:
				return "";
		}
	}
	private static String getTextZHCN(ResourceId rid) {
		switch (rid) {
			case request_failed :
				return "请求失败。";
			case check_network :
				return "请求失败，请确认网络环境。";
			case invalid_args_error :
				return "输入参数错误。";
			case idpw_error :
				return "ID或帐号错误。";
			default:
				return "";
		}
	}
	private static String getTextZHTW(ResourceId rid) {
		switch (rid) {
			case request_failed :
				return "請求失敗。";
			case check_network :
				return "請求失敗。請確認網路環境。";
			case invalid_args_error :
				return "輸入參數錯誤";
			case idpw_error :
				return "ID或錯誤帳號";
			default:
				return "";
		}
	}
	private static String getTextENUS(ResourceId rid) {
		switch (rid) {
			case request_failed :
				return "Request failed.";
			case check_network :
				return "Request failed. Please check your network settings.";
			case invalid_args_error :
				return "Please check input parameters";
			case idpw_error :
				return "ID or password error";
			default:
				return "";
		}
	}

	/**
	 * Adding a constant requires a case in all nine locale methods, or that locale yields an empty
	 * string for it.
	 */
	public enum ResourceId {
		request_failed,			//요청에 실패하였습니다.
		check_network,			//네트워크 환경을 체크해주세요.
		invalid_args_error,		//입력 파라미터 오류 입니다.
		idpw_error				//아이디 또는 비밀번호 오류입니다.
	}
}
