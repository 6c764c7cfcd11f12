/*
 * Supplies localized error text for a request result when the server or earlier code left none.
 * convertLocalizedText fills in text only for a fixed set of numeric codes, getText maps each code
 * to one of the ResourceId keys, and getLocaleText chooses a per-locale table by exact locale
 * string, with English as the fallback. Each table is a switch that returns a fixed string for a
 * key. getText never maps a code to idpw_error, so that text is reached only by calling
 * getLocaleText directly.
 */
package kr.co.callalin.toy.api.request.error;

import com.callalin.core.util.NXStringUtil;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyErrorText {

    /**
     * Keys that every per-locale table switches on; each table has a case for all four, so a new
     * constant needs a case in every getTextXXXX method or it falls to the empty default.
     */
    public enum ResourceId {
        request_failed,
        check_network,
        invalid_args_error,
        idpw_error,
    }

    /**
     * Changes result in place, and only when NXStringUtil.isNotNull returns false for its
     * errorText, so a message that is already set is never replaced by the localized one.
     */
    public static void convertLocalizedText(String localeCode, NXToyResult result){
        if(!NXStringUtil.isNotNull(result.errorText)){
            // This case list must match the codes getText handles; for example 10008 is listed and
            // becomes the check_network text, while 10006 and 10007 are absent and leave errorText
            // as it was.
            switch (result.errorCode){
                case 10001:
                case 10002:
                case 10003:
                case 10004:
                case 10005:
                case 10008:
                case 10009:
                case 10010:
                    result.errorText = getText(localeCode, result.errorCode);
                    break;
            }
        }

    }

    /**
     * Returns an empty string for any code not listed. Example: 10002 with "ja_JP" takes the
     * request_failed branch and then the Japanese table; 10009 with "fr_FR" takes check_network
     * and, with no French table, the English text.
     */
    public static String getText(String localeCode, int errorCode){

        String text = "";

        switch (errorCode) {
            case 10001:
            case 10002:
            case 10003:
                text = getLocaleText(localeCode, ResourceId.request_failed);
                break;

            case 10004:
            case 10008:
            case 10009:
            case 10010:
                text = getLocaleText(localeCode, ResourceId.check_network);
                break;

            case 10005:
                text = getLocaleText(localeCode, ResourceId.invalid_args_error);
                break;
        }

        return text;
    }

    /**
     * Matching uses String.equals on the exact form language_COUNTRY, so "ko-KR" or "ko_kr" get
     * English. localeCode must not be null, because calling equals on it would throw
     * NullPointerException.
     */
    public static String getLocaleText(String localeCode, ResourceId rid) {
        String retText;
        if (localeCode.equals("de_DE"))
            retText = getTextDEDE(rid);
        else if (localeCode.equals("ja_JP"))
            retText = getTextJAJP(rid);
        else if (localeCode.equals("ko_KR"))
            retText = getTextKOKR(rid);
        else if (localeCode.equals("es_ES"))
            retText = getTextESES(rid);
        else if (localeCode.equals("pt_BR"))
            retText = getTextPTBR(rid);
        else if (localeCode.equals("ru_RU"))
            retText = getTextRURU(rid);
        else if (localeCode.equals("zh_CN"))
            retText = getTextZHCN(rid);
        else if (localeCode.equals("zh_TW"))
            retText = getTextZHTW(rid);
        else
            retText = getTextENUS(rid);

        return retText;
    }

    private static String getTextDEDE(ResourceId rid){
        String text;
        switch (rid) {
            case request_failed:
                text = "Anfrage gescheitert.";
                break;
            case check_network:
                text = "Anfrage gescheitert. Bitte Netzwerk überprüfen.";
                break;
            case invalid_args_error:
                text = "Fehler bei Eingabeparametern";
                break;
            case idpw_error:
                text = "Fehler bei Kennung oder Passwort";
                break;
            // The default is reached only by a ResourceId constant that has no case here; it
            // yields an empty string rather than English.
            default:
                text = "";
        };

        return text;
    }

    /**
     * Japanese table; it has the same four keys and the same empty-string default as the other
     * tables.
     */
    private static String getTextJAJP(ResourceId rid){
        String text;
        switch (rid) {
            case request_failed:
                text = "要請に失敗しました。";
                break;
            case check_network:
                text = "要請に失敗しました。ネットワーク環境をチェックしてください。";
                break;
            case invalid_args_error:
                text = "入力パラメーターエラーです。";
                break;
            case idpw_error:
                text = "IDまたはパスワードのエラーです。";
                break;
            default:
                text = "";
        };

        return text;
    }

    private static String getTextKOKR(ResourceId rid){
        String text;
        switch (rid) {
            case request_failed:
                text = "요청에 실패하였습니다.";
                break;
            case check_network:
                text = "요청에 실패하였습니다. 네트워크 환경을 체크해주세요.";
                break;
            case invalid_args_error:
                text = "입력 파라미터 오류 입니다.";
                break;
            case idpw_error:
                text = "아이디 또는 비밀번호 오류입니다.";
                break;
            default:
                text = "";
        };

        return text;
    }

    private static String getTextESES(ResourceId rid){
        String text;
        switch (rid) {
            case request_failed:
                text = "Error de solicitud";
                break;
            case check_network:
                text = "Error de solicitud. Compruebe las conexiones de red.";
                break;
            case invalid_args_error:
                text = "Errores relacionados al ingreso de parámetros";
                break;
            case idpw_error:
                text = "Error de ID o Contraseña";
                break;
            default:
                text = "";
        };

        return text;
    }

    private static String getTextPTBR(ResourceId rid){
        String text;
        switch (rid) {
            case request_failed:
                text = "Falhou ao pedido.";
                break;
            case check_network:
                text = "Falho ao pedido. Confirme a condição do rede.";
                break;
            case invalid_args_error:
                text = "Erro de parâmetro";
                break;
            case idpw_error:
                text = "Erro de ID ou senha";
                break;
            default:
                text = "";
        };

        return text;
    }

    private static String getTextRURU(ResourceId rid){
        String text;
        switch (rid) {
            case request_failed:
                text = "Не удалось отправить запрос.";
                break;
            case check_network:
                text = "Не удалось отправить запрос. Проверьте состояние сети.";
                break;
            case invalid_args_error:
                text = "Ошибка ввода параметра";
                break;
            case idpw_error:
                text = "Ошибка логина или пароля";
                break;
            default:
                text = "";
        };

        return text;
    }

    /**
     * Simplified Chinese table; zh_TW is matched separately and has its own Traditional Chinese
     * table.
     */
    private static String getTextZHCN(ResourceId rid){
        String text;
        switch (rid) {
            case request_failed:
                text = "请求失败。";
                break;
            case check_network:
                text = "请求失败，请确认网络环境。";
                break;
            case invalid_args_error:
                text = "输入参数错误。";
                break;
            case idpw_error:
                text = "ID或帐号错误。";
                break;
            default:
                text = "";
        };

        return text;
    }

    private static String getTextZHTW(ResourceId rid){
        String text;
        switch (rid) {
            case request_failed:
                text = "請求失敗。";
                break;
            case check_network:
                text = "請求失敗。請確認網路環境。";
                break;
            case invalid_args_error:
                text = "輸入參數錯誤";
                break;
            case idpw_error:
                text = "ID或錯誤帳號";
                break;
            default:
                text = "";
        };

        return text;
    }

    /**
     * Serves en_US and every locale string that getLocaleText does not match, so it must keep a
     * case for each key.
     */
    private static String getTextENUS(ResourceId rid){
        String text;
        switch (rid) {
            case request_failed:
                text = "Request failed.";
                break;
            case check_network:
                text = "Request failed. Please check your network settings.";
                break;
            case invalid_args_error:
                text = "Please check input parameters";
                break;
            case idpw_error:
                text = "ID or password error";
                break;
            default:
                text = "";
        };

        return text;
    }
}
