/*
 * Looks up a privacy policy for a requested language and returns it as HTML. The language is
 * mapped to a string resource name, that resource is found by name in the app's own package, and
 * its Base64 content is decoded as UTF-8. The language map is a static field that is rebuilt on
 * each lookup, so SetupAllLanguageIdentifiers must run before the map is read.
 */
package com.alnolin.android.sdk.activities;

import android.content.Context;
import android.util.Base64;

import com.alnolin.android.sdk.legal.Language;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class LEGOSDKLegalProvider {
    /**
     * Maps each supported language to a string resource name. It holds 21 entries after setup and
     * is null until the first lookup.
     */
    private static HashMap<Language, String> mapIdentifierLanguages;

    static String LEGOSDKLegalGetLegalHtmlInLanguage(Language legalLanguages,Context context){
        // Rebuilt on every call, so the lookup always sees exactly the entries listed in
        // SetupAllLanguageIdentifiers.
        SetupAllLanguageIdentifiers();
        String identifier=mapIdentifierLanguages.get(legalLanguages);
        String base64PrivacyPolicy=getPrivacyPolicyString(context, identifier);
        String base64PrivacyPolicyDecoded=null;
        // Base64.DEFAULT accepts line breaks in the stored text. The bytes are then read as UTF-8,
        // and the method returns null if that charset is reported unsupported.
        byte[] data = Base64.decode(base64PrivacyPolicy, Base64.DEFAULT);

        try {
            base64PrivacyPolicyDecoded=new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return base64PrivacyPolicyDecoded;
    }
    private static String getPrivacyPolicyString(Context context, String identifier){
        // Resolves the name at runtime against the app's package, so the string must be defined
        // under exactly this name in the app's resources. getIdentifier returns 0 when no such
        // resource exists.
        int languageId=context.getResources().getIdentifier(identifier, "string", context.getPackageName());

        return context.getResources().getString(languageId);
    }
    private static void SetupAllLanguageIdentifiers(){
        // Replaces any previous map with a fresh one. Each resource name is privacy_ followed by
        // the language and region code.
        mapIdentifierLanguages=new HashMap<Language,String>();

        mapIdentifierLanguages.put(Language.LEGO_csCZ,"privacy_csCZ");
        mapIdentifierLanguages.put(Language.LEGO_daDK,"privacy_daDK");
        mapIdentifierLanguages.put(Language.LEGO_deDE,"privacy_deDE");
        mapIdentifierLanguages.put(Language.LEGO_enGB,"privacy_enGB");
        mapIdentifierLanguages.put(Language.LEGO_enUS,"privacy_enUS");
        mapIdentifierLanguages.put(Language.LEGO_esAR,"privacy_esAR");
        mapIdentifierLanguages.put(Language.LEGO_esES,"privacy_esES");
        mapIdentifierLanguages.put(Language.LEGO_fiFI,"privacy_fiFI");
        mapIdentifierLanguages.put(Language.LEGO_frBE,"privacy_frBE");
        mapIdentifierLanguages.put(Language.LEGO_frFR, "privacy_frFR");
        mapIdentifierLanguages.put(Language.LEGO_huHU, "privacy_huHU");
        mapIdentifierLanguages.put(Language.LEGO_itIT, "privacy_itIT");
        mapIdentifierLanguages.put(Language.LEGO_jaJP, "privacy_jaJP");
        mapIdentifierLanguages.put(Language.LEGO_koKR, "privacy_koKR");
        mapIdentifierLanguages.put(Language.LEGO_nbNO, "privacy_nbNO");
        mapIdentifierLanguages.put(Language.LEGO_nlBE, "privacy_nlBE");
        mapIdentifierLanguages.put(Language.LEGO_nlNL, "privacy_nlNL");
        mapIdentifierLanguages.put(Language.LEGO_plPL, "privacy_plPL");
        mapIdentifierLanguages.put(Language.LEGO_ruRU, "privacy_ruRU");
        mapIdentifierLanguages.put(Language.LEGO_svSE,"privacy_svSE");
        mapIdentifierLanguages.put(Language.LEGO_zhCN,"privacy_zhCN");

    }

}
