/*
 * Static helpers for request handling: finding a local IP address, building error results, and
 * replacing a result's error text with a localized message. makeErrorResult creates the result
 * object and fills its error fields. convertLocalizedText maps the result's numeric code to an
 * error group and asks getLocaleText for that group's text. getLocaleText picks a per-language
 * table by exact locale code, and English serves as the fallback. No state is kept between calls.
 */
package com.callalin.core.util;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NXNetworkUtil {
    /**
     * Returns the first address that is not loopback, in the order the interfaces and their
     * addresses are listed, so it may be IPv4 or IPv6; returns null when there is no such address
     * or listing interfaces throws SocketException.
     */
    public static String getipAddress() {
        try {
            for (Enumeration<NetworkInterface> enumNi = NetworkInterface.getNetworkInterfaces(); enumNi.hasMoreElements(); ) {
                NetworkInterface ni = enumNi.nextElement();
                for (Enumeration<InetAddress> enumIp = ni.getInetAddresses(); enumIp.hasMoreElements(); ) {
                    InetAddress address = enumIp.nextElement();
                    if (!address.isLoopbackAddress()) {
                        return address.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }


    /**
     * Builds an instance of resultType through its no-arg constructor and fills in the three error
     * fields. If that type cannot be instantiated, a plain NXToyResult is returned instead, so
     * callers cannot rely on the result being of resultType. Only these two exceptions fall back;
     * anything else the constructor throws propagates to the caller.
     */
    public static NXToyResult makeErrorResult(int errorCode, String errorText, String errorDetail, Class<? extends NXToyResult> resultType) {
        NXToyResult result;
        try {
            result = resultType.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            result = new NXToyResult(errorCode, errorText, errorDetail);
        }
        // Set after either path, so the reflective instance and the fallback end with the same
        // error values.
        result.errorCode = errorCode;
        result.errorText = errorText;
        result.errorDetail = errorDetail;
        return result;
    }

    /**
     * Same as the overload above, with requestTag also stamped so the caller can match the error
     * to its request.
     */
    public static NXToyResult makeErrorResult(int errorCode, String errorText, String errorDetail, int requestTag, Class<? extends NXToyResult> resultType) {
        NXToyResult result = makeErrorResult(errorCode, errorText, errorDetail, resultType);
        result.requestTag = requestTag;
        return result;
    }

    /**
     * Replaces errorText only for parse, network and invalid-argument codes, and every other code
     * keeps its text. The int code is first mapped to the enum by NXToyErrorCode; a code that maps
     * to NETWORK_TIMEOUT, for example, gets the check_network text in the given locale.
     */
    public static void convertLocalizedText(String localeCode, NXToyResult result) {
        switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode)) {
            // All three parse errors share the one generic request_failed message.
            case PARSE_ERR1:
            case PARSE_ERR2:
            case PARSE_ERR3:
                result.errorText = getLocaleText(localeCode, ResourceId.request_failed);
                break;

            // All four network codes ask the user to check the network.
            case INVALID_NETWORK:
            case NETWORK_TIMEOUT:
            case NETWORK_UNAVAILABLE:
            case NETWORK_CONNECTION_LOST:
                result.errorText = getLocaleText(localeCode, ResourceId.check_network);
                break;

            case INVALID_ARGS:
                result.errorText = getLocaleText(localeCode, ResourceId.invalid_args_error);
                break;
            // idpw_error is never chosen here, so its text is reached only through a direct
            // getLocaleText call.
            default:
                break;
        }
    }

    /**
     * Exact, case-sensitive match on language_COUNTRY; any other value, e.g. "en_GB", "ko" or
     * "ko-KR", falls back to English. localeCode must not be null, since equals is called on it.
     */
    public static String getLocaleText(String localeCode, ResourceId resourceId) {
        String retText;
        if (localeCode.equals("de_DE")) {
            retText = getTextDEDE(resourceId);
        } else if (localeCode.equals("ja_JP")) {
            retText = getTextJAJP(resourceId);
        } else if (localeCode.equals("ko_KR")) {
            retText = getTextKOKR(resourceId);
        } else if (localeCode.equals("es_ES")) {
            retText = getTextESES(resourceId);
        } else if (localeCode.equals("pt_BR")) {
            retText = getTextPTBR(resourceId);
        } else if (localeCode.equals("ru_RU")) {
            retText = getTextRURU(resourceId);
        } else if (localeCode.equals("zh_CN")) {
            retText = getTextZHCN(resourceId);
        } else if (localeCode.equals("zh_TW")) {
            retText = getTextZHTW(resourceId);
        } else {
            retText = getTextENUS(resourceId);
        }
        return retText;
    }

    /**
     * Text for "de_DE"; this and each table below cover the same four ids and return "" for any
     * other value.
     */
    private static String getTextDEDE(ResourceId resourceId) {
        String retText;
        switch (resourceId) {
            case request_failed:
                retText = "Anfrage gescheitert.";
                break;
            case check_network:
                retText = "Anfrage gescheitert. Bitte Netzwerk überprüfen.";
                break;
            case invalid_args_error:
                retText = "Fehler bei Eingabeparametern";
                break;
            case idpw_error:
                retText = "Fehler bei Kennung oder Passwort";
                break;
            default:
                retText = "";
        }
        return retText;
    }

    /**
     * Text for "ja_JP".
     */
    private static String getTextJAJP(ResourceId resourceId) {
        String retText;
        switch (resourceId) {
            case request_failed:
                retText = "要請に失敗しました。";
                break;
            case check_network:
                retText = "要請に失敗しました。ネットワーク環境をチェックしてください。";
                break;
            case invalid_args_error:
                retText = "入力パラメーターエラーです。";
                break;
            case idpw_error:
                retText = "IDまたはパスワードのエラーです。";
                break;
            default:
                retText = "";
        }
        return retText;
    }

    /**
     * Text for "ko_KR".
     */
    private static String getTextKOKR(ResourceId resourceId) {
        String retText;
        switch (resourceId) {
            case request_failed:
                retText = "요청에 실패하였습니다.";
                break;
            case check_network:
                retText = "요청에 실패하였습니다. 네트워크 환경을 체크해주세요.";
                break;
            case invalid_args_error:
                retText = "입력 파라미터 오류 입니다.";
                break;
            case idpw_error:
                retText = "아이디 또는 비밀번호 오류입니다.";
                break;
            default:
                retText = "";
        }
        return retText;
    }

    /**
     * Text for "es_ES".
     */
    private static String getTextESES(ResourceId resourceId) {
        String retText;
        switch (resourceId) {
            case request_failed:
                retText = "Error de solicitud";
                break;
            case check_network:
                retText = "Error de solicitud. Compruebe las conexiones de red.";
                break;
            case invalid_args_error:
                retText = "Errores relacionados al ingreso de parámetros";
                break;
            case idpw_error:
                retText = "Error de ID o Contraseña";
                break;
            default:
                retText = "";
        }
        return retText;
    }

    /**
     * Text for "pt_BR".
     */
    private static String getTextPTBR(ResourceId resourceId) {
        String retText;
        switch (resourceId) {
            case request_failed:
                retText = "Falhou ao pedido.";
                break;
            case check_network:
                retText = "Falho ao pedido. Confirme a condição do rede.";
                break;
            case invalid_args_error:
                retText = "Erro de parâmetro";
                break;
            case idpw_error:
                retText = "Erro de ID ou senha";
                break;
            default:
                retText = "";
        }
        return retText;
    }

    /**
     * Text for "ru_RU".
     */
    private static String getTextRURU(ResourceId resourceId) {
        String retText;
        switch (resourceId) {
            case request_failed:
                retText = "Не удалось отправить запрос.";
                break;
            case check_network:
                retText = "Не удалось отправить запрос. Проверьте состояние сети.";
                break;
            case invalid_args_error:
                retText = "Ошибка ввода параметра";
                break;
            case idpw_error:
                retText = "Ошибка логина или пароля";
                break;
            default:
                retText = "";
        }
        return retText;
    }

    /**
     * Text for "zh_CN".
     */
    private static String getTextZHCN(ResourceId resourceId) {
        String retText;
        switch (resourceId) {
            case request_failed:
                retText = "请求失败。";
                break;
            case check_network:
                retText = "请求失败，请确认网络环境。";
                break;
            case invalid_args_error:
                retText = "输入参数错误。";
                break;
            case idpw_error:
                retText = "ID或帐号错误。";
                break;
            default:
                retText = "";
        }
        return retText;
    }

    /**
     * Text for "zh_TW".
     */
    private static String getTextZHTW(ResourceId resourceId) {
        String retText;
        switch (resourceId) {
            case request_failed:
                retText = "請求失敗。";
                break;
            case check_network:
                retText = "請求失敗。請確認網路環境。";
                break;
            case invalid_args_error:
                retText = "輸入參數錯誤";
                break;
            case idpw_error:
                retText = "ID或錯誤帳號";
                break;
            default:
                retText = "";
        }
        return retText;
    }

    /**
     * English text, used for "en_US" and for every locale code not matched above.
     */
    private static String getTextENUS(ResourceId resourceId) {
        String retText;
        switch (resourceId) {
            case request_failed:
                retText = "Request failed.";
                break;
            case check_network:
                retText = "Request failed. Please check your network settings.";
                break;
            case invalid_args_error:
                retText = "Please check input parameters";
                break;
            case idpw_error:
                retText = "ID or password error";
                break;
            default:
                retText = "";
        }
        return retText;
    }

    /**
     * Keys into the per-language tables; a new value needs a case in every getText method,
     * otherwise each language returns "" for it.
     */
    public enum ResourceId {
        request_failed,
        check_network,
        invalid_args_error,
        idpw_error,
    }
}
