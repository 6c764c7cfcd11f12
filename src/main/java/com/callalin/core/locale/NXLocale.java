/*
 * Converts between three forms of a country and of a locale: an integer code, a text code, and a
 * constant of the nested COUNTRY or LOCALE enum. The four static methods of the outer class turn a
 * number or string into a constant. Each enum carries the reverse methods that turn a constant
 * back into its number or its string. Every lookup that finds no match lands on the enum's ETC
 * constant, and ETC maps to -1 as a number and to the JVM default locale's value as text. No state
 * is kept between calls, so the methods can be called in any order and from any thread.
 */
package com.callalin.core.locale;

import java.util.Locale;

/**
 * Holds only static lookups, with no fields and no cache, so each call walks its own switch or
 * if-chain from scratch. Every mapping is written out twice: once in a static method of this class
 * and once in an instance method of the matching enum. A pair added to one table also has to be
 * added to its partner, or that value converts one way and falls back to ETC or -1 the other way.
 */
public class NXLocale {
    /**
     * Maps an integer country code to its COUNTRY constant with a plain switch, e.g. 276 gives
     * Germany and 840 gives UnitedStatesofAmerica. The argument is a bare int, so there is no null
     * case. Zero, negative numbers and any value without a case label, such as 999, all fall to
     * the default and give ETC. The inverse is COUNTRY.getCountryCodeNumber, which returns -1 for
     * ETC. Passing -1 back in here gives ETC again, so ETC survives a round trip by number.
     */
    public static COUNTRY getCountryFromCodeNumber(final int code_number) {
        // Every branch sets this, including the default, so it is definitely assigned before the
        // return below and the method never returns null.
        COUNTRY ret;
        // Case labels in one switch must be distinct at compile time, so each number can name at
        // most one country. The labels follow the order of the constant names rather than numeric
        // order, and that order has no effect on which case matches.
        switch (code_number) {
            // Codes arrive as ints, so any leading zeros in a text form are already gone. A caller
            // that parses "004" with Integer.parseInt passes 4 and gets Afghanistan, while passing
            // the digits as 400 would give Jordan instead.
            case 4:
                ret = COUNTRY.Afghanistan;
                break;
            case 248:
                // The constant name begins with a non-ASCII letter, which Java accepts in
                // identifiers. The source file must be compiled with an encoding that reads that
                // letter as written, because this label has to name the same identifier as the
                // enum declaration.
                ret = COUNTRY.ÅlandIslands;
                break;
            case 8:
                ret = COUNTRY.Albania;
                break;
            case 12:
                ret = COUNTRY.Algeria;
                break;
            case 16:
                ret = COUNTRY.AmericanSamoa;
                break;
            case 20:
                ret = COUNTRY.Andorra;
                break;
            case 24:
                ret = COUNTRY.Angola;
                break;
            case 660:
                ret = COUNTRY.Anguilla;
                break;
            case 10:
                // Antarctica sits at 10, between Anguilla at 660 and AntiguaandBarbuda at 28, so
                // neighbouring cases carry unrelated numbers. Nothing here relies on numeric
                // order, and a new entry can go anywhere in the switch as long as its label is not
                // already used.
                ret = COUNTRY.Antarctica;
                break;
            case 28:
                ret = COUNTRY.AntiguaandBarbuda;
                break;
            case 32:
                ret = COUNTRY.Argentina;
                break;
            case 51:
                ret = COUNTRY.Armenia;
                break;
            case 533:
                // Numbers in the 500s are scattered across the alphabet: 533 here, 531 for
                // Curacao, 534 for SintMaarten and 535 for BonaireSintEustatiusandSaba. Checking
                // whether a number is free therefore means searching the whole switch, not just
                // the neighbouring cases.
                ret = COUNTRY.Aruba;
                break;
            case 36:
                ret = COUNTRY.Australia;
                break;
            case 40:
                ret = COUNTRY.Austria;
                break;
            case 31:
                ret = COUNTRY.Azerbaijan;
                break;
            case 44:
                ret = COUNTRY.Bahamas;
                break;
            case 48:
                ret = COUNTRY.Bahrain;
                break;
            case 50:
                ret = COUNTRY.Bangladesh;
                break;
            case 52:
                ret = COUNTRY.Barbados;
                break;
            case 112:
                ret = COUNTRY.Belarus;
                break;
            case 56:
                ret = COUNTRY.Belgium;
                break;
            case 84:
                ret = COUNTRY.Belize;
                break;
            case 204:
                ret = COUNTRY.Benin;
                break;
            case 60:
                ret = COUNTRY.Bermuda;
                break;
            case 64:
                ret = COUNTRY.Bhutan;
                break;
            case 68:
                ret = COUNTRY.Bolivia;
                break;
            case 535:
                ret = COUNTRY.BonaireSintEustatiusandSaba;
                break;
            case 70:
                ret = COUNTRY.BosniaandHerzegovina;
                break;
            case 72:
                ret = COUNTRY.Botswana;
                break;
            case 74:
                ret = COUNTRY.BouvetIsland;
                break;
            case 76:
                ret = COUNTRY.Brazil;
                break;
            case 86:
                ret = COUNTRY.BritishIndianOceanTerritory;
                break;
            case 96:
                ret = COUNTRY.BruneiDarussalam;
                break;
            case 100:
                ret = COUNTRY.Bulgaria;
                break;
            case 854:
                ret = COUNTRY.BurkinaFaso;
                break;
            case 108:
                ret = COUNTRY.Burundi;
                break;
            case 132:
                ret = COUNTRY.CaboVerde;
                break;
            case 116:
                ret = COUNTRY.Cambodia;
                break;
            case 120:
                ret = COUNTRY.Cameroon;
                break;
            case 124:
                // 124 gives Canada, but the same value passed to getLocaleFromCodeNumber gives
                // ET_GQ. What a number means depends entirely on which of the two methods receives
                // it.
                ret = COUNTRY.Canada;
                break;
            case 136:
                ret = COUNTRY.CaymanIslands;
                break;
            case 140:
                ret = COUNTRY.CentralAfricanRepublic;
                break;
            case 148:
                ret = COUNTRY.Chad;
                break;
            case 152:
                ret = COUNTRY.Chile;
                break;
            case 156:
                // 156 gives China, and getCountryCode() on China returns "CN", the region letters
                // in LOCALE.ZH_CN's text "zh_CN". LOCALE.ZH_CN's own number is 2, not 156.
                ret = COUNTRY.China;
                break;
            case 162:
                ret = COUNTRY.ChristmasIsland;
                break;
            case 166:
                ret = COUNTRY.CocosIslands;
                break;
            case 170:
                ret = COUNTRY.Colombia;
                break;
            case 174:
                ret = COUNTRY.Comoros;
                break;
            case 178:
                // 178 and 180 select two separate constants, Congo and
                // DemocraticRepublicoftheCongo. The getCountryCode(String) chain keeps the same
                // split with "CG" and "CD", so a caller that reads one kind of code and writes the
                // other stays on the same constant.
                ret = COUNTRY.Congo;
                break;
            case 180:
                ret = COUNTRY.DemocraticRepublicoftheCongo;
                break;
            case 184:
                ret = COUNTRY.CookIslands;
                break;
            case 188:
                ret = COUNTRY.CostaRica;
                break;
            case 384:
                // IvoryCoast is listed among the C entries, but its number, 384, is far from its
                // neighbours 188 and 191. Its place in the list follows the COUNTRY enum, where
                // IvoryCoast also sits between CostaRica and Croatia.
                ret = COUNTRY.IvoryCoast;
                break;
            case 191:
                ret = COUNTRY.Croatia;
                break;
            case 192:
                ret = COUNTRY.Cuba;
                break;
            case 531:
                ret = COUNTRY.Curacao;
                break;
            case 196:
                ret = COUNTRY.Cyprus;
                break;
            case 203:
                ret = COUNTRY.Czechia;
                break;
            case 208:
                ret = COUNTRY.Denmark;
                break;
            case 262:
                ret = COUNTRY.Djibouti;
                break;
            case 212:
                ret = COUNTRY.Dominica;
                break;
            case 214:
                ret = COUNTRY.DominicanRepublic;
                break;
            case 218:
                ret = COUNTRY.Ecuador;
                break;
            case 818:
                ret = COUNTRY.Egypt;
                break;
            case 222:
                ret = COUNTRY.ElSalvador;
                break;
            case 226:
                ret = COUNTRY.EquatorialGuinea;
                break;
            case 232:
                ret = COUNTRY.Eritrea;
                break;
            case 233:
                ret = COUNTRY.Estonia;
                break;
            case 231:
                ret = COUNTRY.Ethiopia;
                break;
            case 238:
                ret = COUNTRY.FalklandIslands;
                break;
            case 234:
                ret = COUNTRY.FaroeIslands;
                break;
            case 242:
                ret = COUNTRY.Fiji;
                break;
            case 246:
                ret = COUNTRY.Finland;
                break;
            case 250:
                // France is 250, while FrenchGuiana, FrenchPolynesia and FrenchSouthernTerritories
                // are 254, 258 and 260. These are separate constants, so a lookup by one of those
                // numbers never yields France.
                ret = COUNTRY.France;
                break;
            case 254:
                ret = COUNTRY.FrenchGuiana;
                break;
            case 258:
                ret = COUNTRY.FrenchPolynesia;
                break;
            case 260:
                ret = COUNTRY.FrenchSouthernTerritories;
                break;
            case 266:
                ret = COUNTRY.Gabon;
                break;
            case 270:
                ret = COUNTRY.Gambia;
                break;
            case 268:
                ret = COUNTRY.Georgia;
                break;
            case 276:
                // Worked round trip: 276 selects Germany here. Germany.getCountryCodeNumber
                // returns 276 and Germany.getCountryCode returns "DE", and getCountryCode("DE")
                // selects Germany again. The numeric and letter forms can therefore be converted
                // into each other through the enum.
                ret = COUNTRY.Germany;
                break;
            case 288:
                ret = COUNTRY.Ghana;
                break;
            case 292:
                ret = COUNTRY.Gibraltar;
                break;
            case 300:
                ret = COUNTRY.Greece;
                break;
            case 304:
                ret = COUNTRY.Greenland;
                break;
            case 308:
                ret = COUNTRY.Grenada;
                break;
            case 312:
                ret = COUNTRY.Guadeloupe;
                break;
            case 316:
                ret = COUNTRY.Guam;
                break;
            case 320:
                ret = COUNTRY.Guatemala;
                break;
            case 831:
                ret = COUNTRY.Guernsey;
                break;
            case 324:
                ret = COUNTRY.Guinea;
                break;
            case 624:
                ret = COUNTRY.GuineaBissau;
                break;
            case 328:
                ret = COUNTRY.Guyana;
                break;
            case 332:
                ret = COUNTRY.Haiti;
                break;
            case 334:
                ret = COUNTRY.HeardIslandandMcDonaldIslands;
                break;
            case 336:
                ret = COUNTRY.HolySee;
                break;
            case 340:
                ret = COUNTRY.Honduras;
                break;
            case 344:
                // 344 gives HongKong, a constant of its own separate from China at 156. The locale
                // tables likewise keep EN_HK and ZH_HK apart from ZH_CN.
                ret = COUNTRY.HongKong;
                break;
            case 348:
                ret = COUNTRY.Hungary;
                break;
            case 352:
                ret = COUNTRY.Iceland;
                break;
            case 356:
                ret = COUNTRY.India;
                break;
            case 360:
                ret = COUNTRY.Indonesia;
                break;
            case 364:
                ret = COUNTRY.Iran;
                break;
            case 368:
                ret = COUNTRY.Iraq;
                break;
            case 372:
                ret = COUNTRY.Ireland;
                break;
            case 833:
                ret = COUNTRY.IsleofMan;
                break;
            case 376:
                ret = COUNTRY.Israel;
                break;
            case 380:
                ret = COUNTRY.Italy;
                break;
            case 388:
                ret = COUNTRY.Jamaica;
                break;
            case 392:
                // 392 gives Japan. Its letters "JP" are the region part of LOCALE.JA_JP, whose
                // locale number is 8, and 8 in this switch would give Albania.
                ret = COUNTRY.Japan;
                break;
            case 832:
                ret = COUNTRY.Jersey;
                break;
            case 400:
                ret = COUNTRY.Jordan;
                break;
            case 398:
                ret = COUNTRY.Kazakhstan;
                break;
            case 404:
                ret = COUNTRY.Kenya;
                break;
            case 296:
                ret = COUNTRY.Kiribati;
                break;
            case 408:
                // 408 and 410 map to the separate constants NorthKorea and Korea. The letter chain
                // uses "KP" and "KR" for the same two, and COUNTRY.getCountryCode returns those
                // letters, so the two never collapse into one value.
                ret = COUNTRY.NorthKorea;
                break;
            case 410:
                ret = COUNTRY.Korea;
                break;
            case 414:
                ret = COUNTRY.Kuwait;
                break;
            case 417:
                ret = COUNTRY.Kyrgyzstan;
                break;
            case 418:
                ret = COUNTRY.Laos;
                break;
            case 428:
                ret = COUNTRY.Latvia;
                break;
            case 422:
                ret = COUNTRY.Lebanon;
                break;
            case 426:
                ret = COUNTRY.Lesotho;
                break;
            case 430:
                ret = COUNTRY.Liberia;
                break;
            case 434:
                ret = COUNTRY.Libya;
                break;
            case 438:
                ret = COUNTRY.Liechtenstein;
                break;
            case 440:
                ret = COUNTRY.Lithuania;
                break;
            case 442:
                ret = COUNTRY.Luxembourg;
                break;
            case 446:
                // 446 gives Macao. Its letters "MO" are shared by three locales, EN_MO, PT_MO and
                // ZH_MO, which carry locale numbers 10 to 12.
                ret = COUNTRY.Macao;
                break;
            case 807:
                ret = COUNTRY.Macedonia;
                break;
            case 450:
                ret = COUNTRY.Madagascar;
                break;
            case 454:
                ret = COUNTRY.Malawi;
                break;
            case 458:
                ret = COUNTRY.Malaysia;
                break;
            case 462:
                ret = COUNTRY.Maldives;
                break;
            case 466:
                ret = COUNTRY.Mali;
                break;
            case 470:
                ret = COUNTRY.Malta;
                break;
            case 584:
                ret = COUNTRY.MarshallIslands;
                break;
            case 474:
                ret = COUNTRY.Martinique;
                break;
            case 478:
                ret = COUNTRY.Mauritania;
                break;
            case 480:
                ret = COUNTRY.Mauritius;
                break;
            case 175:
                // Mayotte carries 175, lower than the Congo and Comoros entries, yet it is listed
                // among the M countries. Any search for a number must cover every case, because
                // the list order gives no hint of where a value lives.
                ret = COUNTRY.Mayotte;
                break;
            case 484:
                ret = COUNTRY.Mexico;
                break;
            case 583:
                ret = COUNTRY.Micronesia;
                break;
            case 498:
                ret = COUNTRY.Moldova;
                break;
            case 492:
                ret = COUNTRY.Monaco;
                break;
            case 496:
                ret = COUNTRY.Mongolia;
                break;
            case 499:
                ret = COUNTRY.Montenegro;
                break;
            case 500:
                ret = COUNTRY.Montserrat;
                break;
            case 504:
                ret = COUNTRY.Morocco;
                break;
            case 508:
                ret = COUNTRY.Mozambique;
                break;
            case 104:
                ret = COUNTRY.Myanmar;
                break;
            case 516:
                ret = COUNTRY.Namibia;
                break;
            case 520:
                ret = COUNTRY.Nauru;
                break;
            case 524:
                ret = COUNTRY.Nepal;
                break;
            case 528:
                // 528 gives Netherlands. The nearby values 531, 533, 534 and 535 belong to
                // constants listed under C, A, S and B, so all five numbers must stay distinct
                // across the whole switch or the code will not compile.
                ret = COUNTRY.Netherlands;
                break;
            case 540:
                ret = COUNTRY.NewCaledonia;
                break;
            case 554:
                ret = COUNTRY.NewZealand;
                break;
            case 558:
                ret = COUNTRY.Nicaragua;
                break;
            case 562:
                ret = COUNTRY.Niger;
                break;
            case 566:
                ret = COUNTRY.Nigeria;
                break;
            case 570:
                ret = COUNTRY.Niue;
                break;
            case 574:
                ret = COUNTRY.NorfolkIsland;
                break;
            case 578:
                // Norway (578) is listed here before NorthernMarianaIslands (580), while
                // getCountryCodeNumber lists them the other way round. Copying cases between the
                // two switches by position would pair numbers with the wrong constants, so each
                // pair has to be matched by name.
                ret = COUNTRY.Norway;
                break;
            case 580:
                ret = COUNTRY.NorthernMarianaIslands;
                break;
            case 581:
                // UnitedStatesMinorOutlyingIslands is placed next to the other 58x numbers rather
                // than beside the other United States entries near the end. The order of this
                // switch is not a reliable guide to the enum's order.
                ret = COUNTRY.UnitedStatesMinorOutlyingIslands;
                break;
            case 512:
                ret = COUNTRY.Oman;
                break;
            case 586:
                ret = COUNTRY.Pakistan;
                break;
            case 585:
                ret = COUNTRY.Palau;
                break;
            case 275:
                // PalestineStateof has 275, a number between the F and G entries, yet it is listed
                // among the P entries. The getCountryCode(String) chain pairs the same constant
                // with "PS".
                ret = COUNTRY.PalestineStateof;
                break;
            case 591:
                ret = COUNTRY.Panama;
                break;
            case 598:
                ret = COUNTRY.PapuaNewGuinea;
                break;
            case 600:
                ret = COUNTRY.Paraguay;
                break;
            case 604:
                ret = COUNTRY.Peru;
                break;
            case 608:
                ret = COUNTRY.Philippines;
                break;
            case 612:
                ret = COUNTRY.Pitcairn;
                break;
            case 616:
                ret = COUNTRY.Poland;
                break;
            case 620:
                ret = COUNTRY.Portugal;
                break;
            case 630:
                ret = COUNTRY.PuertoRico;
                break;
            case 634:
                ret = COUNTRY.Qatar;
                break;
            case 638:
                ret = COUNTRY.Reunion;
                break;
            case 642:
                ret = COUNTRY.Romania;
                break;
            case 643:
                // 643 gives Russia, right after Romania at 642. Because adjacent numbers belong to
                // unrelated countries, a value that is off by one still lands on a valid constant,
                // and a range check cannot catch such a slip.
                ret = COUNTRY.Russia;
                break;
            case 646:
                ret = COUNTRY.Rwanda;
                break;
            case 652:
                // StBarts is 652, and its letter code in the other tables is "BL", not one
                // starting with S. A constant's name does not predict either of its codes.
                ret = COUNTRY.StBarts;
                break;
            case 654:
                ret = COUNTRY.SaintHelenaAscensionandTristandaCunha;
                break;
            case 659:
                ret = COUNTRY.SaintKittsandNevis;
                break;
            case 662:
                ret = COUNTRY.SaintLucia;
                break;
            case 663:
                ret = COUNTRY.SaintMartin;
                break;
            case 666:
                ret = COUNTRY.SaintPierreandMiquelon;
                break;
            case 670:
                ret = COUNTRY.SaintVincentandtheGrenadines;
                break;
            case 882:
                // Samoa has 882, well after its Sa- neighbours at 674 and 678, and its letter form
                // is "WS". Here the listing order, the number and the letter code all disagree
                // with each other.
                ret = COUNTRY.Samoa;
                break;
            case 674:
                ret = COUNTRY.SanMarino;
                break;
            case 678:
                ret = COUNTRY.SaoTomeandPrincipe;
                break;
            case 682:
                ret = COUNTRY.SaudiArabia;
                break;
            case 686:
                ret = COUNTRY.Senegal;
                break;
            case 688:
                ret = COUNTRY.Serbia;
                break;
            case 690:
                ret = COUNTRY.Seychelles;
                break;
            case 694:
                ret = COUNTRY.SierraLeone;
                break;
            case 702:
                ret = COUNTRY.Singapore;
                break;
            case 534:
                // SintMaarten at 534 is a separate constant from SaintMartin at 663. The letter
                // chain also keeps them distinct, as "SX" and "MF".
                ret = COUNTRY.SintMaarten;
                break;
            case 703:
                ret = COUNTRY.Slovakia;
                break;
            case 705:
                ret = COUNTRY.Slovenia;
                break;
            case 90:
                ret = COUNTRY.SolomonIslands;
                break;
            case 706:
                ret = COUNTRY.Somalia;
                break;
            case 710:
                ret = COUNTRY.SouthAfrica;
                break;
            case 239:
                ret = COUNTRY.SouthGeorgiaandtheSouthSandwichIslands;
                break;
            case 728:
                // SouthSudan (728) and Sudan (729) differ by one. A code shifted by one here lands
                // on the other country rather than on ETC, because both numbers are present.
                ret = COUNTRY.SouthSudan;
                break;
            case 724:
                // 724 gives Spain. Its letters "ES" are the region part of LOCALE.ES_ES, whose
                // locale number is 37.
                ret = COUNTRY.Spain;
                break;
            case 144:
                ret = COUNTRY.SriLanka;
                break;
            case 729:
                ret = COUNTRY.Sudan;
                break;
            case 740:
                ret = COUNTRY.Suriname;
                break;
            case 744:
                ret = COUNTRY.SvalbardandJanMayen;
                break;
            case 748:
                ret = COUNTRY.Swaziland;
                break;
            case 752:
                ret = COUNTRY.Sweden;
                break;
            case 756:
                ret = COUNTRY.Switzerland;
                break;
            case 760:
                ret = COUNTRY.SyrianArabRepublic;
                break;
            case 158:
                // Taiwan is 158 and is listed among the T entries. The letter chain maps "TW" to
                // the same constant, and LOCALE.ZH_TW, locale number 25, carries "TW" as the
                // region part of its string.
                ret = COUNTRY.Taiwan;
                break;
            case 762:
                ret = COUNTRY.Tajikistan;
                break;
            case 834:
                ret = COUNTRY.Tanzania;
                break;
            case 764:
                ret = COUNTRY.Thailand;
                break;
            case 626:
                ret = COUNTRY.TimorLeste;
                break;
            case 768:
                ret = COUNTRY.Togo;
                break;
            case 772:
                ret = COUNTRY.Tokelau;
                break;
            case 776:
                ret = COUNTRY.Tonga;
                break;
            case 780:
                ret = COUNTRY.TrinidadandTobago;
                break;
            case 788:
                ret = COUNTRY.Tunisia;
                break;
            case 792:
                // 792 gives Turkey. TR_TR (65) and TR_CY (33) share their language letters, but
                // only TR_TR's region "TR" leads back to Turkey through getCountryCode(String);
                // "CY" leads to Cyprus.
                ret = COUNTRY.Turkey;
                break;
            case 795:
                ret = COUNTRY.Turkmenistan;
                break;
            case 796:
                ret = COUNTRY.TurksandCaicosIslands;
                break;
            case 798:
                ret = COUNTRY.Tuvalu;
                break;
            case 800:
                ret = COUNTRY.Uganda;
                break;
            case 804:
                ret = COUNTRY.Ukraine;
                break;
            case 784:
                ret = COUNTRY.UnitedArabEmirates;
                break;
            case 826:
                // 826 gives UnitedKingdomofGreatBritainandNorthernIreland. getCountryCode()
                // returns "GB" for it, and LOCALE.EN_GB, locale number 66, carries the same region
                // letters.
                ret = COUNTRY.UnitedKingdomofGreatBritainandNorthernIreland;
                break;
            case 840:
                // 840 is the value getCountryCodeNumber returns for UnitedStatesofAmerica, and its
                // letter form is "US". EN_US in LOCALE, number 114, has the same region letters,
                // but no method in this class derives one from the other.
                ret = COUNTRY.UnitedStatesofAmerica;
                break;
            case 858:
                ret = COUNTRY.Uruguay;
                break;
            case 860:
                ret = COUNTRY.Uzbekistan;
                break;
            case 548:
                ret = COUNTRY.Vanuatu;
                break;
            case 862:
                ret = COUNTRY.Venezuela;
                break;
            case 704:
                ret = COUNTRY.VietNam;
                break;
            case 92:
                // 92 and 850 give two constants, BritishVirginIslands and
                // UnitedStatesVirginIslands, listed together near the end although their numbers
                // are far apart. Their letter forms are "VG" and "VI", and LOCALE.EN_VG reuses
                // "VG".
                ret = COUNTRY.BritishVirginIslands;
                break;
            case 850:
                ret = COUNTRY.UnitedStatesVirginIslands;
                break;
            case 876:
                ret = COUNTRY.WallisandFutuna;
                break;
            case 732:
                ret = COUNTRY.WesternSahara;
                break;
            case 887:
                // 887 gives Yemen and is among the highest numbers here, with 894 for Zambia.
                // There is no upper bound check: larger values simply reach the default.
                ret = COUNTRY.Yemen;
                break;
            case 894:
                ret = COUNTRY.Zambia;
                break;
            case 716:
                ret = COUNTRY.Zimbabwe;
                break;
            default:
                // Catches every int without a case above: zero, negatives, gaps such as 1 or 999,
                // and extremes like Integer.MAX_VALUE. ETC is a real constant, not null, so
                // callers can call methods on the result, but they must compare against ETC to
                // tell an unknown code from a known one.
                ret = COUNTRY.ETC;
                break;
        }
        // The method has no side effects, so repeated calls with the same number return the same
        // constant.
        return ret;
    }

    /**
     * Maps a locale number to its LOCALE constant. The numbers run without gaps from 0 to 152 and
     * equal each constant's position in the LOCALE declaration, so 0 is EN_AU and 152 is AR_AE;
     * anything outside that range gives ETC. Because every number is written out, reordering the
     * enum does not change these results, provided getLocaleCodeNumber is changed in step.
     */
    public static NXLocale.LOCALE getLocaleFromCodeNumber(final int code_number) {
        LOCALE ret;
        // The switch is on an int, so -1, which getLocaleCodeNumber returns for ETC, and 153,
        // ETC's own position in the declaration, both reach the default and come back as ETC.
        switch (code_number) {
            case 0:
                // Case 0 gives EN_AU, whose getLocaleCode returns "en_AU". Its region letters "AU"
                // are what getCountryCode(String) maps to Australia, which is how a locale can be
                // related to a COUNTRY by hand; no method here does that split.
                ret = LOCALE.EN_AU;
                break;
            case 1:
                ret = LOCALE.MS_BN;
                break;
            case 2:
                ret = LOCALE.ZH_CN;
                break;
            case 3:
                ret = LOCALE.EN_GU;
                break;
            case 4:
                // CH_GU (4) and EN_GU (3) share the region "GU". Several locale numbers can point
                // at one region, while each number still gives exactly one LOCALE.
                ret = LOCALE.CH_GU;
                break;
            case 5:
                ret = LOCALE.EN_HK;
                break;
            case 6:
                // ZH_HK at 6 follows EN_HK at 5. The Macao entries 10 to 12 and the Singapore
                // entries 19 to 21 follow the same pattern of one number per language for a shared
                // region, so a region alone never selects a single locale.
                ret = LOCALE.ZH_HK;
                break;
            case 7:
                ret = LOCALE.ID_ID;
                break;
            case 8:
                // 8 gives JA_JP, while country number 8 in getCountryFromCodeNumber is Albania.
                // Locale numbers and country numbers therefore have to be kept apart by whoever
                // stores them.
                ret = LOCALE.JA_JP;
                break;
            case 9:
                ret = LOCALE.KO_KR;
                break;
            case 10:
                ret = LOCALE.EN_MO;
                break;
            case 11:
                ret = LOCALE.PT_MO;
                break;
            case 12:
                ret = LOCALE.ZH_MO;
                break;
            case 13:
                ret = LOCALE.MS_MY;
                break;
            case 14:
                ret = LOCALE.MN_MN;
                break;
            case 15:
                ret = LOCALE.EN_NZ;
                break;
            case 16:
                ret = LOCALE.MI_NZ;
                break;
            case 17:
                ret = LOCALE.EN_PH;
                break;
            case 18:
                ret = LOCALE.TL_PH;
                break;
            case 19:
                ret = LOCALE.MS_SG;
                break;
            case 20:
                ret = LOCALE.EN_SG;
                break;
            case 21:
                ret = LOCALE.ZH_SG;
                break;
            case 22:
                ret = LOCALE.SI_LK;
                break;
            case 23:
                ret = LOCALE.TA_LK;
                break;
            case 24:
                ret = LOCALE.EN_LK;
                break;
            case 25:
                // 25 gives ZH_TW, the only locale with region "TW". ZH_CN, ZH_HK, ZH_MO and ZH_SG,
                // at 2, 6, 12 and 21, share its language letters but not its region.
                ret = LOCALE.ZH_TW;
                break;
            case 26:
                ret = LOCALE.TH_TH;
                break;
            case 27:
                ret = LOCALE.VI_VN;
                break;
            case 28:
                // 28 starts a new block with SQ_AL. Every number is explicit, so inserting a
                // locale in the middle shifts nothing by itself, but reusing a number already
                // taken is rejected, because case labels must be unique.
                ret = LOCALE.SQ_AL;
                break;
            case 29:
                ret = LOCALE.NL_BE;
                break;
            case 30:
                ret = LOCALE.FR_BE;
                break;
            case 31:
                ret = LOCALE.DE_BE;
                break;
            case 32:
                ret = LOCALE.EL_CY;
                break;
            case 33:
                ret = LOCALE.TR_CY;
                break;
            case 34:
                ret = LOCALE.CS_CZ;
                break;
            case 35:
                ret = LOCALE.DA_DK;
                break;
            case 36:
                // Worked example: 36 gives DE_DE. DE_DE.getLocaleCodeNumber returns 36,
                // DE_DE.getLocaleCode returns "de_DE", and getLocaleCode("de_DE") gives DE_DE
                // again, closing the loop among the three forms.
                ret = LOCALE.DE_DE;
                break;
            case 37:
                ret = LOCALE.ES_ES;
                break;
            case 38:
                ret = LOCALE.FR_FR;
                break;
            case 39:
                ret = LOCALE.IS_IS;
                break;
            case 40:
                ret = LOCALE.GA_IE;
                break;
            case 41:
                ret = LOCALE.IT_IT;
                break;
            case 42:
                ret = LOCALE.DE_LI;
                break;
            case 43:
                ret = LOCALE.DE_LU;
                break;
            case 44:
                ret = LOCALE.FR_LU;
                break;
            case 45:
                ret = LOCALE.LB_LU;
                break;
            case 46:
                ret = LOCALE.MK_MK;
                break;
            case 47:
                ret = LOCALE.HU_HU;
                break;
            case 48:
                ret = LOCALE.MT_MT;
                break;
            case 49:
                ret = LOCALE.EN_MT;
                break;
            case 50:
                ret = LOCALE.IT_MT;
                break;
            case 51:
                ret = LOCALE.RO_MD;
                break;
            case 52:
                ret = LOCALE.SR_ME;
                break;
            case 53:
                ret = LOCALE.NL_NL;
                break;
            case 54:
                // NO_NO's text form is "no_NO": lower case before the underscore and upper case
                // after it. getLocaleCode(String) compares with equals, so passing the constant's
                // own name "NO_NO" as text gives ETC.
                ret = LOCALE.NO_NO;
                break;
            case 55:
                ret = LOCALE.DE_AT;
                break;
            case 56:
                ret = LOCALE.PL_PL;
                break;
            case 57:
                ret = LOCALE.PT_PT;
                break;
            case 58:
                ret = LOCALE.RU_RU;
                break;
            case 59:
                ret = LOCALE.DE_CH;
                break;
            case 60:
                ret = LOCALE.FR_CH;
                break;
            case 61:
                ret = LOCALE.IT_CH;
                break;
            case 62:
                ret = LOCALE.FI_FI;
                break;
            case 63:
                ret = LOCALE.SV_FI;
                break;
            case 64:
                ret = LOCALE.SV_SE;
                break;
            case 65:
                ret = LOCALE.TR_TR;
                break;
            case 66:
                // 66 gives EN_GB. Its region letters "GB" map through getCountryCode(String) to
                // UnitedKingdomofGreatBritainandNorthernIreland, whose country number 826 is
                // unrelated to 66.
                ret = LOCALE.EN_GB;
                break;
            case 67:
                ret = LOCALE.EN_AI;
                break;
            case 68:
                ret = LOCALE.EN_AG;
                break;
            case 69:
                // ET_AR is taken as written. Its text form is "et_AR", and getLocaleCode(String)
                // accepts only that exact spelling, so callers must supply the same letters that
                // this table uses.
                ret = LOCALE.ET_AR;
                break;
            case 70:
                ret = LOCALE.EN_BB;
                break;
            case 71:
                ret = LOCALE.EN_BZ;
                break;
            case 72:
                ret = LOCALE.EN_BM;
                break;
            case 73:
                ret = LOCALE.ET_BO;
                break;
            case 74:
                ret = LOCALE.PT_BR;
                break;
            case 75:
                ret = LOCALE.EN_VG;
                break;
            case 76:
                ret = LOCALE.EN_KY;
                break;
            case 77:
                ret = LOCALE.ET_CL;
                break;
            case 78:
                ret = LOCALE.ET_CO;
                break;
            case 79:
                ret = LOCALE.ET_CR;
                break;
            case 80:
                ret = LOCALE.EN_DM;
                break;
            case 81:
                ret = LOCALE.ET_DO;
                break;
            case 82:
                ret = LOCALE.ET_EC;
                break;
            case 83:
                ret = LOCALE.ET_SV;
                break;
            case 84:
                ret = LOCALE.EN_GD;
                break;
            case 85:
                ret = LOCALE.ET_GT;
                break;
            case 86:
                ret = LOCALE.EN_GY;
                break;
            case 87:
                ret = LOCALE.HI_GY;
                break;
            case 88:
                ret = LOCALE.UR_GY;
                break;
            case 89:
                ret = LOCALE.ET_HN;
                break;
            case 90:
                ret = LOCALE.EN_JM;
                break;
            case 91:
                ret = LOCALE.ET_MX;
                break;
            case 92:
                ret = LOCALE.EN_MS;
                break;
            case 93:
                ret = LOCALE.ET_NI;
                break;
            case 94:
                ret = LOCALE.ET_PA;
                break;
            case 95:
                ret = LOCALE.ET_PY;
                break;
            case 96:
                ret = LOCALE.GN_PY;
                break;
            case 97:
                ret = LOCALE.AY_PE;
                break;
            case 98:
                ret = LOCALE.ET_PE;
                break;
            case 99:
                // QY_PE at 99 is the last of three entries for region "PE" (97 to 99), after AY_PE
                // and ET_PE. 100 then continues with EN_KN, so two-digit and three-digit numbers
                // do not form separate groups.
                ret = LOCALE.QY_PE;
                break;
            case 100:
                ret = LOCALE.EN_KN;
                break;
            case 101:
                ret = LOCALE.EN_LC;
                break;
            case 102:
                ret = LOCALE.EN_VC;
                break;
            case 103:
                ret = LOCALE.FR_VC;
                break;
            case 104:
                ret = LOCALE.NL_SR;
                break;
            case 105:
                ret = LOCALE.EN_BS;
                break;
            case 106:
                ret = LOCALE.EN_TT;
                break;
            case 107:
                ret = LOCALE.EN_TC;
                break;
            case 108:
                ret = LOCALE.ET_UY;
                break;
            case 109:
                ret = LOCALE.ET_VE;
                break;
            case 110:
                // EN_CA (110) and FR_CA (111) are adjacent numbers for one region. Languages
                // interleave throughout the numbering, so no range of numbers stands for a single
                // language.
                ret = LOCALE.EN_CA;
                break;
            case 111:
                ret = LOCALE.FR_CA;
                break;
            case 112:
                ret = LOCALE.EN_PR;
                break;
            case 113:
                ret = LOCALE.ET_PR;
                break;
            case 114:
                // 114 gives EN_US, whose text is "en_US". On a JVM whose default locale is US
                // English, Locale.getDefault().toString() also gives "en_US", so the ETC fallback
                // text can equal this entry's text, and getLocaleCode(String) would then return
                // EN_US rather than ETC.
                ret = LOCALE.EN_US;
                break;
            case 115:
                // From 115 the region letters change again, starting with "AM". HY_AM is the only
                // entry whose region maps to Armenia through getCountryCode(String), so Armenia
                // has exactly one locale number.
                ret = LOCALE.HY_AM;
                break;
            case 116:
                ret = LOCALE.AR_BH;
                break;
            case 117:
                ret = LOCALE.EN_BW;
                break;
            case 118:
                ret = LOCALE.EN_CM;
                break;
            case 119:
                ret = LOCALE.FR_CM;
                break;
            case 120:
                ret = LOCALE.FR_CI;
                break;
            case 121:
                ret = LOCALE.AR_EG;
                break;
            case 122:
                ret = LOCALE.PT_GW;
                break;
            case 123:
                ret = LOCALE.FR_GN;
                break;
            case 124:
                ret = LOCALE.ET_GQ;
                break;
            case 125:
                ret = LOCALE.FR_GQ;
                break;
            case 126:
                // HI_IN (126) and EN_IN (127) share the region "IN", while HI_GY at 87 shares only
                // the language letters. Neither the language part nor the region part alone
                // identifies a locale.
                ret = LOCALE.HI_IN;
                break;
            case 127:
                ret = LOCALE.EN_IN;
                break;
            case 128:
                ret = LOCALE.HE_IL;
                break;
            case 129:
                ret = LOCALE.AR_IL;
                break;
            case 130:
                ret = LOCALE.AR_JO;
                break;
            case 131:
                ret = LOCALE.EN_KE;
                break;
            case 132:
                ret = LOCALE.AR_KW;
                break;
            case 133:
                ret = LOCALE.AR_LB;
                break;
            case 134:
                ret = LOCALE.FR_MG;
                break;
            case 135:
                ret = LOCALE.MG_MG;
                break;
            case 136:
                ret = LOCALE.FR_ML;
                break;
            case 137:
                ret = LOCALE.AR_MA;
                break;
            case 138:
                ret = LOCALE.EN_MU;
                break;
            case 139:
                ret = LOCALE.PT_MZ;
                break;
            case 140:
                ret = LOCALE.FR_NE;
                break;
            case 141:
                ret = LOCALE.EN_NG;
                break;
            case 142:
                ret = LOCALE.AR_OM;
                break;
            case 143:
                ret = LOCALE.AR_QA;
                break;
            case 144:
                // FR_CF (144) and SG_CF (145) share the region "CF". The number 144 also appears
                // in getCountryFromCodeNumber, where it gives SriLanka.
                ret = LOCALE.FR_CF;
                break;
            case 145:
                ret = LOCALE.SG_CF;
                break;
            case 146:
                ret = LOCALE.AR_SA;
                break;
            case 147:
                ret = LOCALE.FR_SN;
                break;
            case 148:
                ret = LOCALE.AF_ZA;
                break;
            case 149:
                ret = LOCALE.EN_ZA;
                break;
            case 150:
                ret = LOCALE.ZU_ZA;
                break;
            case 151:
                ret = LOCALE.AR_TN;
                break;
            case 152:
                // 152 is the highest locale number, and 153 or more reaches the default. A new
                // LOCALE constant needs a case here, a case in getLocaleCodeNumber, a branch in
                // getLocaleCode(String) and a case in getLocaleCode(); otherwise it cannot be
                // reached by number or by text.
                ret = LOCALE.AR_AE;
                break;
            default:
                // This is the catch-all: negative numbers, including the -1 that ETC itself
                // reports, and anything above 152 come here.
                ret = LOCALE.ETC;
                break;
        }
        // The result is never null, and the method keeps no state between calls.
        return ret;
    }

    /**
     * Maps a two-letter country code to its COUNTRY constant by testing the string against each
     * code in turn with equals. The first matching branch wins, so a later duplicate of the same
     * string could never be reached. Matching is exact: "de", " DE" and "DEU" all miss and give
     * ETC. The inverse is COUNTRY.getCountryCode(), which returns these same letters, e.g. "DE"
     * for Germany.
     */
    public static COUNTRY getCountryCode(final String code) {
        // The null start value is never returned, because every branch, including the final else,
        // overwrites it.
        COUNTRY country = null;

        // code is dereferenced by this first equals call, so a null argument throws
        // NullPointerException before any branch is chosen. Callers holding a string that might be
        // null must check it first.
        if (code.equals("AF")) {
            // The comparisons run from top to bottom, so the cost grows with the position of the
            // match. "AF" costs one comparison, while a string that matches nothing is compared
            // against every code before it reaches ETC.
            country = COUNTRY.Afghanistan;
        } else if (code.equals("AX")) {
            // "AX" selects the constant with the non-ASCII name. Only the constant's identifier
            // uses that letter; the code string itself is plain ASCII.
            country = COUNTRY.ÅlandIslands;
        } else if (code.equals("AL")) {
            country = COUNTRY.Albania;
        } else if (code.equals("DZ")) {
            country = COUNTRY.Algeria;
        } else if (code.equals("AS")) {
            country = COUNTRY.AmericanSamoa;
        } else if (code.equals("AD")) {
            country = COUNTRY.Andorra;
        } else if (code.equals("AO")) {
            country = COUNTRY.Angola;
        } else if (code.equals("AI")) {
            country = COUNTRY.Anguilla;
        } else if (code.equals("AQ")) {
            country = COUNTRY.Antarctica;
        } else if (code.equals("AG")) {
            country = COUNTRY.AntiguaandBarbuda;
        } else if (code.equals("AR")) {
            country = COUNTRY.Argentina;
        } else if (code.equals("AM")) {
            country = COUNTRY.Armenia;
        } else if (code.equals("AW")) {
            country = COUNTRY.Aruba;
        } else if (code.equals("AU")) {
            // "AU" gives Australia. It is the region part of "en_AU", the first locale string, so
            // splitting that string at its underscore and passing the second part here yields
            // Australia.
            country = COUNTRY.Australia;
        } else if (code.equals("AT")) {
            country = COUNTRY.Austria;
        } else if (code.equals("AZ")) {
            country = COUNTRY.Azerbaijan;
        } else if (code.equals("BS")) {
            country = COUNTRY.Bahamas;
        } else if (code.equals("BH")) {
            country = COUNTRY.Bahrain;
        } else if (code.equals("BD")) {
            country = COUNTRY.Bangladesh;
        } else if (code.equals("BB")) {
            country = COUNTRY.Barbados;
        } else if (code.equals("BY")) {
            country = COUNTRY.Belarus;
        } else if (code.equals("BE")) {
            country = COUNTRY.Belgium;
        } else if (code.equals("BZ")) {
            country = COUNTRY.Belize;
        } else if (code.equals("BJ")) {
            country = COUNTRY.Benin;
        } else if (code.equals("BM")) {
            country = COUNTRY.Bermuda;
        } else if (code.equals("BT")) {
            country = COUNTRY.Bhutan;
        } else if (code.equals("BO")) {
            country = COUNTRY.Bolivia;
        } else if (code.equals("BQ")) {
            country = COUNTRY.BonaireSintEustatiusandSaba;
        } else if (code.equals("BA")) {
            country = COUNTRY.BosniaandHerzegovina;
        } else if (code.equals("BW")) {
            country = COUNTRY.Botswana;
        } else if (code.equals("BV")) {
            country = COUNTRY.BouvetIsland;
        } else if (code.equals("BR")) {
            country = COUNTRY.Brazil;
        } else if (code.equals("IO")) {
            country = COUNTRY.BritishIndianOceanTerritory;
        } else if (code.equals("BN")) {
            country = COUNTRY.BruneiDarussalam;
        } else if (code.equals("BG")) {
            country = COUNTRY.Bulgaria;
        } else if (code.equals("BF")) {
            country = COUNTRY.BurkinaFaso;
        } else if (code.equals("BI")) {
            country = COUNTRY.Burundi;
        } else if (code.equals("CV")) {
            country = COUNTRY.CaboVerde;
        } else if (code.equals("KH")) {
            country = COUNTRY.Cambodia;
        } else if (code.equals("CM")) {
            country = COUNTRY.Cameroon;
        } else if (code.equals("CA")) {
            country = COUNTRY.Canada;
        } else if (code.equals("KY")) {
            country = COUNTRY.CaymanIslands;
        } else if (code.equals("CF")) {
            country = COUNTRY.CentralAfricanRepublic;
        } else if (code.equals("TD")) {
            country = COUNTRY.Chad;
        } else if (code.equals("CL")) {
            country = COUNTRY.Chile;
        } else if (code.equals("CN")) {
            // "CN" gives China, while "HK", "MO" and "TW" further down give HongKong, Macao and
            // Taiwan as separate constants.
            country = COUNTRY.China;
        } else if (code.equals("CX")) {
            country = COUNTRY.ChristmasIsland;
        } else if (code.equals("CC")) {
            country = COUNTRY.CocosIslands;
        } else if (code.equals("CO")) {
            country = COUNTRY.Colombia;
        } else if (code.equals("KM")) {
            country = COUNTRY.Comoros;
        } else if (code.equals("CG")) {
            country = COUNTRY.Congo;
        } else if (code.equals("CD")) {
            country = COUNTRY.DemocraticRepublicoftheCongo;
        } else if (code.equals("CK")) {
            country = COUNTRY.CookIslands;
        } else if (code.equals("CR")) {
            country = COUNTRY.CostaRica;
        } else if (code.equals("CI")) {
            // "CI" sits in the C block although its constant is named IvoryCoast. The branch order
            // follows the enum's declaration order, not the spelling of the codes, so "HR" for
            // Croatia comes directly after it.
            country = COUNTRY.IvoryCoast;
        } else if (code.equals("HR")) {
            country = COUNTRY.Croatia;
        } else if (code.equals("CU")) {
            country = COUNTRY.Cuba;
        } else if (code.equals("CW")) {
            country = COUNTRY.Curacao;
        } else if (code.equals("CY")) {
            country = COUNTRY.Cyprus;
        } else if (code.equals("CZ")) {
            country = COUNTRY.Czechia;
        } else if (code.equals("DK")) {
            country = COUNTRY.Denmark;
        } else if (code.equals("DJ")) {
            country = COUNTRY.Djibouti;
        } else if (code.equals("DM")) {
            country = COUNTRY.Dominica;
        } else if (code.equals("DO")) {
            country = COUNTRY.DominicanRepublic;
        } else if (code.equals("EC")) {
            country = COUNTRY.Ecuador;
        } else if (code.equals("EG")) {
            country = COUNTRY.Egypt;
        } else if (code.equals("SV")) {
            country = COUNTRY.ElSalvador;
        } else if (code.equals("GQ")) {
            country = COUNTRY.EquatorialGuinea;
        } else if (code.equals("ER")) {
            country = COUNTRY.Eritrea;
        } else if (code.equals("EE")) {
            country = COUNTRY.Estonia;
        } else if (code.equals("ET")) {
            country = COUNTRY.Ethiopia;
        } else if (code.equals("FK")) {
            country = COUNTRY.FalklandIslands;
        } else if (code.equals("FO")) {
            country = COUNTRY.FaroeIslands;
        } else if (code.equals("FJ")) {
            country = COUNTRY.Fiji;
        } else if (code.equals("FI")) {
            country = COUNTRY.Finland;
        } else if (code.equals("FR")) {
            country = COUNTRY.France;
        } else if (code.equals("GF")) {
            country = COUNTRY.FrenchGuiana;
        } else if (code.equals("PF")) {
            country = COUNTRY.FrenchPolynesia;
        } else if (code.equals("TF")) {
            country = COUNTRY.FrenchSouthernTerritories;
        } else if (code.equals("GA")) {
            country = COUNTRY.Gabon;
        } else if (code.equals("GM")) {
            country = COUNTRY.Gambia;
        } else if (code.equals("GE")) {
            country = COUNTRY.Georgia;
        } else if (code.equals("DE")) {
            // "DE" selects Germany. The letters often do not spell the start of the constant name,
            // as with "CH" for Switzerland and "ZA" for SouthAfrica, so an entry cannot be derived
            // from the name alone.
            country = COUNTRY.Germany;
        } else if (code.equals("GH")) {
            country = COUNTRY.Ghana;
        } else if (code.equals("GI")) {
            country = COUNTRY.Gibraltar;
        } else if (code.equals("GR")) {
            country = COUNTRY.Greece;
        } else if (code.equals("GL")) {
            country = COUNTRY.Greenland;
        } else if (code.equals("GD")) {
            country = COUNTRY.Grenada;
        } else if (code.equals("GP")) {
            country = COUNTRY.Guadeloupe;
        } else if (code.equals("GU")) {
            country = COUNTRY.Guam;
        } else if (code.equals("GT")) {
            country = COUNTRY.Guatemala;
        } else if (code.equals("GG")) {
            country = COUNTRY.Guernsey;
        } else if (code.equals("GN")) {
            country = COUNTRY.Guinea;
        } else if (code.equals("GW")) {
            country = COUNTRY.GuineaBissau;
        } else if (code.equals("GY")) {
            country = COUNTRY.Guyana;
        } else if (code.equals("HT")) {
            country = COUNTRY.Haiti;
        } else if (code.equals("HM")) {
            country = COUNTRY.HeardIslandandMcDonaldIslands;
        } else if (code.equals("VA")) {
            // "VA" selects HolySee. getCountryCode() on HolySee returns "VA" and
            // getCountryCodeNumber returns 336, so all three forms for this constant agree.
            country = COUNTRY.HolySee;
        } else if (code.equals("HN")) {
            country = COUNTRY.Honduras;
        } else if (code.equals("HK")) {
            country = COUNTRY.HongKong;
        } else if (code.equals("HU")) {
            country = COUNTRY.Hungary;
        } else if (code.equals("IS")) {
            country = COUNTRY.Iceland;
        } else if (code.equals("IN")) {
            country = COUNTRY.India;
        } else if (code.equals("ID")) {
            country = COUNTRY.Indonesia;
        } else if (code.equals("IR")) {
            country = COUNTRY.Iran;
        } else if (code.equals("IQ")) {
            country = COUNTRY.Iraq;
        } else if (code.equals("IE")) {
            country = COUNTRY.Ireland;
        } else if (code.equals("IM")) {
            country = COUNTRY.IsleofMan;
        } else if (code.equals("IL")) {
            country = COUNTRY.Israel;
        } else if (code.equals("IT")) {
            country = COUNTRY.Italy;
        } else if (code.equals("JM")) {
            country = COUNTRY.Jamaica;
        } else if (code.equals("JP")) {
            // "JP" gives Japan. "JA" is not a code in this chain and gives ETC, so the language
            // part of "ja_JP" cannot stand in for its region part here.
            country = COUNTRY.Japan;
        } else if (code.equals("JE")) {
            country = COUNTRY.Jersey;
        } else if (code.equals("JO")) {
            country = COUNTRY.Jordan;
        } else if (code.equals("KZ")) {
            country = COUNTRY.Kazakhstan;
        } else if (code.equals("KE")) {
            country = COUNTRY.Kenya;
        } else if (code.equals("KI")) {
            country = COUNTRY.Kiribati;
        } else if (code.equals("KP")) {
            // "KP" and the next branch's "KR" differ only in the second letter. Matching is by
            // whole-string equality, so no prefix matching or case folding can confuse the two.
            country = COUNTRY.NorthKorea;
        } else if (code.equals("KR")) {
            country = COUNTRY.Korea;
        } else if (code.equals("KW")) {
            country = COUNTRY.Kuwait;
        } else if (code.equals("KG")) {
            country = COUNTRY.Kyrgyzstan;
        } else if (code.equals("LA")) {
            country = COUNTRY.Laos;
        } else if (code.equals("LV")) {
            country = COUNTRY.Latvia;
        } else if (code.equals("LB")) {
            country = COUNTRY.Lebanon;
        } else if (code.equals("LS")) {
            country = COUNTRY.Lesotho;
        } else if (code.equals("LR")) {
            country = COUNTRY.Liberia;
        } else if (code.equals("LY")) {
            country = COUNTRY.Libya;
        } else if (code.equals("LI")) {
            country = COUNTRY.Liechtenstein;
        } else if (code.equals("LT")) {
            country = COUNTRY.Lithuania;
        } else if (code.equals("LU")) {
            country = COUNTRY.Luxembourg;
        } else if (code.equals("MO")) {
            // "MO" gives Macao, the region shared by the locale strings "en_MO", "pt_MO" and
            // "zh_MO".
            country = COUNTRY.Macao;
        } else if (code.equals("MK")) {
            country = COUNTRY.Macedonia;
        } else if (code.equals("MG")) {
            country = COUNTRY.Madagascar;
        } else if (code.equals("MW")) {
            country = COUNTRY.Malawi;
        } else if (code.equals("MY")) {
            country = COUNTRY.Malaysia;
        } else if (code.equals("MV")) {
            country = COUNTRY.Maldives;
        } else if (code.equals("ML")) {
            country = COUNTRY.Mali;
        } else if (code.equals("MT")) {
            country = COUNTRY.Malta;
        } else if (code.equals("MH")) {
            country = COUNTRY.MarshallIslands;
        } else if (code.equals("MQ")) {
            country = COUNTRY.Martinique;
        } else if (code.equals("MR")) {
            country = COUNTRY.Mauritania;
        } else if (code.equals("MU")) {
            country = COUNTRY.Mauritius;
        } else if (code.equals("YT")) {
            country = COUNTRY.Mayotte;
        } else if (code.equals("MX")) {
            country = COUNTRY.Mexico;
        } else if (code.equals("FM")) {
            country = COUNTRY.Micronesia;
        } else if (code.equals("MD")) {
            country = COUNTRY.Moldova;
        } else if (code.equals("MC")) {
            country = COUNTRY.Monaco;
        } else if (code.equals("MN")) {
            country = COUNTRY.Mongolia;
        } else if (code.equals("ME")) {
            country = COUNTRY.Montenegro;
        } else if (code.equals("MS")) {
            country = COUNTRY.Montserrat;
        } else if (code.equals("MA")) {
            country = COUNTRY.Morocco;
        } else if (code.equals("MZ")) {
            country = COUNTRY.Mozambique;
        } else if (code.equals("MM")) {
            country = COUNTRY.Myanmar;
        } else if (code.equals("NA")) {
            country = COUNTRY.Namibia;
        } else if (code.equals("NR")) {
            country = COUNTRY.Nauru;
        } else if (code.equals("NP")) {
            country = COUNTRY.Nepal;
        } else if (code.equals("NL")) {
            country = COUNTRY.Netherlands;
        } else if (code.equals("NC")) {
            country = COUNTRY.NewCaledonia;
        } else if (code.equals("NZ")) {
            country = COUNTRY.NewZealand;
        } else if (code.equals("NI")) {
            country = COUNTRY.Nicaragua;
        } else if (code.equals("NE")) {
            country = COUNTRY.Niger;
        } else if (code.equals("NG")) {
            country = COUNTRY.Nigeria;
        } else if (code.equals("NU")) {
            country = COUNTRY.Niue;
        } else if (code.equals("NF")) {
            country = COUNTRY.NorfolkIsland;
        } else if (code.equals("MP")) {
            // "MP" for NorthernMarianaIslands is tested before "NO" for Norway, matching the
            // enum's order. As long as no string is tested twice, branch order only changes how
            // many comparisons run.
            country = COUNTRY.NorthernMarianaIslands;
        } else if (code.equals("NO")) {
            country = COUNTRY.Norway;
        } else if (code.equals("OM")) {
            country = COUNTRY.Oman;
        } else if (code.equals("PK")) {
            country = COUNTRY.Pakistan;
        } else if (code.equals("PW")) {
            country = COUNTRY.Palau;
        } else if (code.equals("PS")) {
            country = COUNTRY.PalestineStateof;
        } else if (code.equals("PA")) {
            country = COUNTRY.Panama;
        } else if (code.equals("PG")) {
            country = COUNTRY.PapuaNewGuinea;
        } else if (code.equals("PY")) {
            country = COUNTRY.Paraguay;
        } else if (code.equals("PE")) {
            country = COUNTRY.Peru;
        } else if (code.equals("PH")) {
            country = COUNTRY.Philippines;
        } else if (code.equals("PN")) {
            country = COUNTRY.Pitcairn;
        } else if (code.equals("PL")) {
            country = COUNTRY.Poland;
        } else if (code.equals("PT")) {
            country = COUNTRY.Portugal;
        } else if (code.equals("PR")) {
            country = COUNTRY.PuertoRico;
        } else if (code.equals("QA")) {
            country = COUNTRY.Qatar;
        } else if (code.equals("RE")) {
            country = COUNTRY.Reunion;
        } else if (code.equals("RO")) {
            country = COUNTRY.Romania;
        } else if (code.equals("RU")) {
            // "RU" gives Russia. Because the chain compares exact strings, a lower-case "ru", as
            // found at the start of "ru_RU", gives ETC.
            country = COUNTRY.Russia;
        } else if (code.equals("RW")) {
            country = COUNTRY.Rwanda;
        } else if (code.equals("BL")) {
            // "BL" maps to StBarts even though the branch sits among the S-named countries.
            // COUNTRY.getCountryCode() returns "BL" for StBarts, so the pair converts both ways.
            country = COUNTRY.StBarts;
        } else if (code.equals("SH")) {
            country = COUNTRY.SaintHelenaAscensionandTristandaCunha;
        } else if (code.equals("KN")) {
            country = COUNTRY.SaintKittsandNevis;
        } else if (code.equals("LC")) {
            country = COUNTRY.SaintLucia;
        } else if (code.equals("MF")) {
            country = COUNTRY.SaintMartin;
        } else if (code.equals("PM")) {
            country = COUNTRY.SaintPierreandMiquelon;
        } else if (code.equals("VC")) {
            country = COUNTRY.SaintVincentandtheGrenadines;
        } else if (code.equals("WS")) {
            // "WS" selects Samoa, and "SM" on the next branch selects SanMarino. A caller guessing
            // codes from the names would get the wrong country or ETC, so both directions rely on
            // table lookups.
            country = COUNTRY.Samoa;
        } else if (code.equals("SM")) {
            country = COUNTRY.SanMarino;
        } else if (code.equals("ST")) {
            country = COUNTRY.SaoTomeandPrincipe;
        } else if (code.equals("SA")) {
            country = COUNTRY.SaudiArabia;
        } else if (code.equals("SN")) {
            country = COUNTRY.Senegal;
        } else if (code.equals("RS")) {
            country = COUNTRY.Serbia;
        } else if (code.equals("SC")) {
            country = COUNTRY.Seychelles;
        } else if (code.equals("SL")) {
            country = COUNTRY.SierraLeone;
        } else if (code.equals("SG")) {
            country = COUNTRY.Singapore;
        } else if (code.equals("SX")) {
            country = COUNTRY.SintMaarten;
        } else if (code.equals("SK")) {
            country = COUNTRY.Slovakia;
        } else if (code.equals("SI")) {
            country = COUNTRY.Slovenia;
        } else if (code.equals("SB")) {
            country = COUNTRY.SolomonIslands;
        } else if (code.equals("SO")) {
            country = COUNTRY.Somalia;
        } else if (code.equals("ZA")) {
            // "ZA" gives SouthAfrica. The LOCALE constants AF_ZA, EN_ZA and ZU_ZA carry the same
            // region letters, which this method accepts if a caller cuts them from a locale string
            // such as "zu_ZA".
            country = COUNTRY.SouthAfrica;
        } else if (code.equals("GS")) {
            country = COUNTRY.SouthGeorgiaandtheSouthSandwichIslands;
        } else if (code.equals("SS")) {
            country = COUNTRY.SouthSudan;
        } else if (code.equals("ES")) {
            // "ES" gives Spain, not Estonia ("EE") or ElSalvador ("SV"), because letters are
            // matched only as whole pairs.
            country = COUNTRY.Spain;
        } else if (code.equals("LK")) {
            country = COUNTRY.SriLanka;
        } else if (code.equals("SD")) {
            country = COUNTRY.Sudan;
        } else if (code.equals("SR")) {
            country = COUNTRY.Suriname;
        } else if (code.equals("SJ")) {
            country = COUNTRY.SvalbardandJanMayen;
        } else if (code.equals("SZ")) {
            country = COUNTRY.Swaziland;
        } else if (code.equals("SE")) {
            country = COUNTRY.Sweden;
        } else if (code.equals("CH")) {
            // "CH" gives Switzerland. The text of LOCALE.CH_GU starts with "ch" in lower case, but
            // that whole string is never equal to "CH", so it is not matched here.
            country = COUNTRY.Switzerland;
        } else if (code.equals("SY")) {
            country = COUNTRY.SyrianArabRepublic;
        } else if (code.equals("TW")) {
            country = COUNTRY.Taiwan;
        } else if (code.equals("TJ")) {
            country = COUNTRY.Tajikistan;
        } else if (code.equals("TZ")) {
            country = COUNTRY.Tanzania;
        } else if (code.equals("TH")) {
            country = COUNTRY.Thailand;
        } else if (code.equals("TL")) {
            country = COUNTRY.TimorLeste;
        } else if (code.equals("TG")) {
            country = COUNTRY.Togo;
        } else if (code.equals("TK")) {
            country = COUNTRY.Tokelau;
        } else if (code.equals("TO")) {
            country = COUNTRY.Tonga;
        } else if (code.equals("TT")) {
            country = COUNTRY.TrinidadandTobago;
        } else if (code.equals("TN")) {
            country = COUNTRY.Tunisia;
        } else if (code.equals("TR")) {
            country = COUNTRY.Turkey;
        } else if (code.equals("TM")) {
            country = COUNTRY.Turkmenistan;
        } else if (code.equals("TC")) {
            country = COUNTRY.TurksandCaicosIslands;
        } else if (code.equals("TV")) {
            country = COUNTRY.Tuvalu;
        } else if (code.equals("UG")) {
            country = COUNTRY.Uganda;
        } else if (code.equals("UA")) {
            country = COUNTRY.Ukraine;
        } else if (code.equals("AE")) {
            country = COUNTRY.UnitedArabEmirates;
        } else if (code.equals("GB")) {
            // "GB" selects UnitedKingdomofGreatBritainandNorthernIreland, whose number is 826.
            // "UK" is not listed and gives ETC.
            country = COUNTRY.UnitedKingdomofGreatBritainandNorthernIreland;
        } else if (code.equals("UM")) {
            country = COUNTRY.UnitedStatesMinorOutlyingIslands;
        } else if (code.equals("US")) {
            // "US" selects UnitedStatesofAmerica, number 840. "UM" on the branch before selects
            // the separate UnitedStatesMinorOutlyingIslands constant, number 581.
            country = COUNTRY.UnitedStatesofAmerica;
        } else if (code.equals("UY")) {
            country = COUNTRY.Uruguay;
        } else if (code.equals("UZ")) {
            country = COUNTRY.Uzbekistan;
        } else if (code.equals("VU")) {
            country = COUNTRY.Vanuatu;
        } else if (code.equals("VE")) {
            country = COUNTRY.Venezuela;
        } else if (code.equals("VN")) {
            country = COUNTRY.VietNam;
        } else if (code.equals("VG")) {
            country = COUNTRY.BritishVirginIslands;
        } else if (code.equals("VI")) {
            country = COUNTRY.UnitedStatesVirginIslands;
        } else if (code.equals("WF")) {
            country = COUNTRY.WallisandFutuna;
        } else if (code.equals("EH")) {
            country = COUNTRY.WesternSahara;
        } else if (code.equals("YE")) {
            country = COUNTRY.Yemen;
        } else if (code.equals("ZM")) {
            country = COUNTRY.Zambia;
        } else if (code.equals("ZW")) {
            // "ZW" is the last code tested. An unmatched string has by now been compared with
            // every literal in the chain, which is the worst case for this method.
            country = COUNTRY.Zimbabwe;
        } else {
            // Every string without a branch ends here as ETC instead of null: wrong case, padded,
            // or of another length. Callers never need a null check on the result, but they must
            // compare against ETC to detect a miss.
            country = COUNTRY.ETC;
        }
        // For an unknown code the input text is lost: getCountryCode() on the ETC result returns
        // the JVM default country, not the string that was passed in.
        return country;
    }

    /**
     * Maps a locale string made of lower-case language letters, an underscore and upper-case
     * region letters, e.g. "en_US", to its LOCALE constant. It uses equals comparisons in
     * declaration order. That shape matches what Locale.toString produces for a locale with just a
     * language and a country, so passing Locale.getDefault().toString() can find an entry. Forms
     * that add a variant or script suffix, hyphenated tags like "en-US" and the constant name
     * "EN_US" all miss and give ETC.
     */
    public static NXLocale.LOCALE getLocaleCode(final String code) {
        // Starts as null, but every path below assigns it, so null is never returned.
        LOCALE locale = null;
        // code.equals is called on the argument, so null throws NullPointerException here. The
        // comparisons are case-sensitive and run from the top, so "en_AU" matches on the first
        // test and an unknown string is tested against all 153 literals.
        if (code.equals("en_AU")) {
            locale = LOCALE.EN_AU;
        } else if (code.equals("ms_BN")) {
            locale = LOCALE.MS_BN;
        } else if (code.equals("zh_CN")) {
            locale = LOCALE.ZH_CN;
        } else if (code.equals("en_GU")) {
            locale = LOCALE.EN_GU;
        } else if (code.equals("ch_GU")) {
            // "ch_GU" is matched exactly as written and gives CH_GU, number 4. getLocaleCode() on
            // CH_GU returns the same string, so this entry converts both ways.
            locale = LOCALE.CH_GU;
        } else if (code.equals("en_HK")) {
            locale = LOCALE.EN_HK;
        } else if (code.equals("zh_HK")) {
            locale = LOCALE.ZH_HK;
        } else if (code.equals("id_ID")) {
            locale = LOCALE.ID_ID;
        } else if (code.equals("ja_JP")) {
            locale = LOCALE.JA_JP;
        } else if (code.equals("ko_KR")) {
            locale = LOCALE.KO_KR;
        } else if (code.equals("en_MO")) {
            locale = LOCALE.EN_MO;
        } else if (code.equals("pt_MO")) {
            locale = LOCALE.PT_MO;
        } else if (code.equals("zh_MO")) {
            locale = LOCALE.ZH_MO;
        } else if (code.equals("ms_MY")) {
            locale = LOCALE.MS_MY;
        } else if (code.equals("mn_MN")) {
            locale = LOCALE.MN_MN;
        } else if (code.equals("en_NZ")) {
            locale = LOCALE.EN_NZ;
        } else if (code.equals("mi_NZ")) {
            locale = LOCALE.MI_NZ;
        } else if (code.equals("en_PH")) {
            locale = LOCALE.EN_PH;
        } else if (code.equals("tl_PH")) {
            locale = LOCALE.TL_PH;
        } else if (code.equals("ms_SG")) {
            locale = LOCALE.MS_SG;
        } else if (code.equals("en_SG")) {
            locale = LOCALE.EN_SG;
        } else if (code.equals("zh_SG")) {
            locale = LOCALE.ZH_SG;
        } else if (code.equals("si_LK")) {
            locale = LOCALE.SI_LK;
        } else if (code.equals("ta_LK")) {
            locale = LOCALE.TA_LK;
        } else if (code.equals("en_LK")) {
            locale = LOCALE.EN_LK;
        } else if (code.equals("zh_TW")) {
            locale = LOCALE.ZH_TW;
        } else if (code.equals("th_TH")) {
            locale = LOCALE.TH_TH;
        } else if (code.equals("vi_VN")) {
            locale = LOCALE.VI_VN;
        } else if (code.equals("sq_AL")) {
            locale = LOCALE.SQ_AL;
        } else if (code.equals("nl_BE")) {
            locale = LOCALE.NL_BE;
        } else if (code.equals("fr_BE")) {
            locale = LOCALE.FR_BE;
        } else if (code.equals("de_BE")) {
            locale = LOCALE.DE_BE;
        } else if (code.equals("el_CY")) {
            locale = LOCALE.EL_CY;
        } else if (code.equals("tr_CY")) {
            locale = LOCALE.TR_CY;
        } else if (code.equals("cs_CZ")) {
            locale = LOCALE.CS_CZ;
        } else if (code.equals("da_DK")) {
            locale = LOCALE.DA_DK;
        } else if (code.equals("de_DE")) {
            locale = LOCALE.DE_DE;
        } else if (code.equals("es_ES")) {
            locale = LOCALE.ES_ES;
        } else if (code.equals("fr_FR")) {
            locale = LOCALE.FR_FR;
        } else if (code.equals("is_IS")) {
            locale = LOCALE.IS_IS;
        } else if (code.equals("ga_IE")) {
            locale = LOCALE.GA_IE;
        } else if (code.equals("it_IT")) {
            locale = LOCALE.IT_IT;
        } else if (code.equals("de_LI")) {
            locale = LOCALE.DE_LI;
        } else if (code.equals("de_LU")) {
            locale = LOCALE.DE_LU;
        } else if (code.equals("fr_LU")) {
            locale = LOCALE.FR_LU;
        } else if (code.equals("lb_LU")) {
            locale = LOCALE.LB_LU;
        } else if (code.equals("mk_MK")) {
            locale = LOCALE.MK_MK;
        } else if (code.equals("hu_HU")) {
            locale = LOCALE.HU_HU;
        } else if (code.equals("mt_MT")) {
            locale = LOCALE.MT_MT;
        } else if (code.equals("en_MT")) {
            locale = LOCALE.EN_MT;
        } else if (code.equals("it_MT")) {
            locale = LOCALE.IT_MT;
        } else if (code.equals("ro_MD")) {
            locale = LOCALE.RO_MD;
        } else if (code.equals("sr_ME")) {
            locale = LOCALE.SR_ME;
        } else if (code.equals("nl_NL")) {
            locale = LOCALE.NL_NL;
        } else if (code.equals("no_NO")) {
            // "no_NO" gives NO_NO, number 54. Other language letters for the same region, such as
            // "nb_NO" or "nn_NO", are not listed and give ETC.
            locale = LOCALE.NO_NO;
        } else if (code.equals("de_AT")) {
            locale = LOCALE.DE_AT;
        } else if (code.equals("pl_PL")) {
            locale = LOCALE.PL_PL;
        } else if (code.equals("pt_PT")) {
            locale = LOCALE.PT_PT;
        } else if (code.equals("ru_RU")) {
            locale = LOCALE.RU_RU;
        } else if (code.equals("de_CH")) {
            locale = LOCALE.DE_CH;
        } else if (code.equals("fr_CH")) {
            locale = LOCALE.FR_CH;
        } else if (code.equals("it_CH")) {
            locale = LOCALE.IT_CH;
        } else if (code.equals("fi_FI")) {
            locale = LOCALE.FI_FI;
        } else if (code.equals("sv_FI")) {
            locale = LOCALE.SV_FI;
        } else if (code.equals("sv_SE")) {
            locale = LOCALE.SV_SE;
        } else if (code.equals("tr_TR")) {
            locale = LOCALE.TR_TR;
        } else if (code.equals("en_GB")) {
            locale = LOCALE.EN_GB;
        } else if (code.equals("en_AI")) {
            locale = LOCALE.EN_AI;
        } else if (code.equals("en_AG")) {
            locale = LOCALE.EN_AG;
        } else if (code.equals("et_AR")) {
            // "et_AR" gives ET_AR (69). Many entries between 69 and 124 share this first part with
            // different regions, so the region letters are what tell them apart.
            locale = LOCALE.ET_AR;
        } else if (code.equals("en_BB")) {
            locale = LOCALE.EN_BB;
        } else if (code.equals("en_BZ")) {
            locale = LOCALE.EN_BZ;
        } else if (code.equals("en_BM")) {
            locale = LOCALE.EN_BM;
        } else if (code.equals("et_BO")) {
            locale = LOCALE.ET_BO;
        } else if (code.equals("pt_BR")) {
            locale = LOCALE.PT_BR;
        } else if (code.equals("en_VG")) {
            locale = LOCALE.EN_VG;
        } else if (code.equals("en_KY")) {
            locale = LOCALE.EN_KY;
        } else if (code.equals("et_CL")) {
            locale = LOCALE.ET_CL;
        } else if (code.equals("et_CO")) {
            locale = LOCALE.ET_CO;
        } else if (code.equals("et_CR")) {
            locale = LOCALE.ET_CR;
        } else if (code.equals("en_DM")) {
            locale = LOCALE.EN_DM;
        } else if (code.equals("et_DO")) {
            locale = LOCALE.ET_DO;
        } else if (code.equals("et_EC")) {
            locale = LOCALE.ET_EC;
        } else if (code.equals("et_SV")) {
            locale = LOCALE.ET_SV;
        } else if (code.equals("en_GD")) {
            locale = LOCALE.EN_GD;
        } else if (code.equals("et_GT")) {
            locale = LOCALE.ET_GT;
        } else if (code.equals("en_GY")) {
            locale = LOCALE.EN_GY;
        } else if (code.equals("hi_GY")) {
            locale = LOCALE.HI_GY;
        } else if (code.equals("ur_GY")) {
            locale = LOCALE.UR_GY;
        } else if (code.equals("et_HN")) {
            locale = LOCALE.ET_HN;
        } else if (code.equals("en_JM")) {
            locale = LOCALE.EN_JM;
        } else if (code.equals("et_MX")) {
            locale = LOCALE.ET_MX;
        } else if (code.equals("en_MS")) {
            locale = LOCALE.EN_MS;
        } else if (code.equals("et_NI")) {
            locale = LOCALE.ET_NI;
        } else if (code.equals("et_PA")) {
            locale = LOCALE.ET_PA;
        } else if (code.equals("et_PY")) {
            locale = LOCALE.ET_PY;
        } else if (code.equals("gn_PY")) {
            locale = LOCALE.GN_PY;
        } else if (code.equals("ay_PE")) {
            locale = LOCALE.AY_PE;
        } else if (code.equals("et_PE")) {
            locale = LOCALE.ET_PE;
        } else if (code.equals("qy_PE")) {
            locale = LOCALE.QY_PE;
        } else if (code.equals("en_KN")) {
            locale = LOCALE.EN_KN;
        } else if (code.equals("en_LC")) {
            locale = LOCALE.EN_LC;
        } else if (code.equals("en_VC")) {
            locale = LOCALE.EN_VC;
        } else if (code.equals("fr_VC")) {
            locale = LOCALE.FR_VC;
        } else if (code.equals("nl_SR")) {
            locale = LOCALE.NL_SR;
        } else if (code.equals("en_BS")) {
            locale = LOCALE.EN_BS;
        } else if (code.equals("en_TT")) {
            locale = LOCALE.EN_TT;
        } else if (code.equals("en_TC")) {
            locale = LOCALE.EN_TC;
        } else if (code.equals("et_UY")) {
            locale = LOCALE.ET_UY;
        } else if (code.equals("et_VE")) {
            locale = LOCALE.ET_VE;
        } else if (code.equals("en_CA")) {
            locale = LOCALE.EN_CA;
        } else if (code.equals("fr_CA")) {
            locale = LOCALE.FR_CA;
        } else if (code.equals("en_PR")) {
            locale = LOCALE.EN_PR;
        } else if (code.equals("et_PR")) {
            locale = LOCALE.ET_PR;
        } else if (code.equals("en_US")) {
            // "en_US" gives EN_US, number 114, after 114 earlier comparisons have failed. It is
            // also the string that getLocaleCode() returns for EN_US, so the text round trip
            // holds.
            locale = LOCALE.EN_US;
        } else if (code.equals("hy_AM")) {
            locale = LOCALE.HY_AM;
        } else if (code.equals("ar_BH")) {
            locale = LOCALE.AR_BH;
        } else if (code.equals("en_BW")) {
            locale = LOCALE.EN_BW;
        } else if (code.equals("en_CM")) {
            locale = LOCALE.EN_CM;
        } else if (code.equals("fr_CM")) {
            locale = LOCALE.FR_CM;
        } else if (code.equals("fr_CI")) {
            locale = LOCALE.FR_CI;
        } else if (code.equals("ar_EG")) {
            locale = LOCALE.AR_EG;
        } else if (code.equals("pt_GW")) {
            locale = LOCALE.PT_GW;
        } else if (code.equals("fr_GN")) {
            locale = LOCALE.FR_GN;
        } else if (code.equals("et_GQ")) {
            locale = LOCALE.ET_GQ;
        } else if (code.equals("fr_GQ")) {
            locale = LOCALE.FR_GQ;
        } else if (code.equals("hi_IN")) {
            locale = LOCALE.HI_IN;
        } else if (code.equals("en_IN")) {
            locale = LOCALE.EN_IN;
        } else if (code.equals("he_IL")) {
            locale = LOCALE.HE_IL;
        } else if (code.equals("ar_IL")) {
            locale = LOCALE.AR_IL;
        } else if (code.equals("ar_JO")) {
            locale = LOCALE.AR_JO;
        } else if (code.equals("en_KE")) {
            locale = LOCALE.EN_KE;
        } else if (code.equals("ar_KW")) {
            locale = LOCALE.AR_KW;
        } else if (code.equals("ar_LB")) {
            locale = LOCALE.AR_LB;
        } else if (code.equals("fr_MG")) {
            locale = LOCALE.FR_MG;
        } else if (code.equals("mg_MG")) {
            locale = LOCALE.MG_MG;
        } else if (code.equals("fr_ML")) {
            locale = LOCALE.FR_ML;
        } else if (code.equals("ar_MA")) {
            locale = LOCALE.AR_MA;
        } else if (code.equals("en_MU")) {
            locale = LOCALE.EN_MU;
        } else if (code.equals("pt_MZ")) {
            locale = LOCALE.PT_MZ;
        } else if (code.equals("fr_NE")) {
            locale = LOCALE.FR_NE;
        } else if (code.equals("en_NG")) {
            locale = LOCALE.EN_NG;
        } else if (code.equals("ar_OM")) {
            locale = LOCALE.AR_OM;
        } else if (code.equals("ar_QA")) {
            locale = LOCALE.AR_QA;
        } else if (code.equals("fr_CF")) {
            locale = LOCALE.FR_CF;
        } else if (code.equals("sg_CF")) {
            locale = LOCALE.SG_CF;
        } else if (code.equals("ar_SA")) {
            locale = LOCALE.AR_SA;
        } else if (code.equals("fr_SN")) {
            locale = LOCALE.FR_SN;
        } else if (code.equals("af_ZA")) {
            locale = LOCALE.AF_ZA;
        } else if (code.equals("en_ZA")) {
            locale = LOCALE.EN_ZA;
        } else if (code.equals("zu_ZA")) {
            locale = LOCALE.ZU_ZA;
        } else if (code.equals("ar_TN")) {
            locale = LOCALE.AR_TN;
        } else if (code.equals("ar_AE")) {
            // "ar_AE" is the final literal and gives AR_AE, number 152. The chain lists the
            // locales in the same order as the number switch, so a branch's position matches its
            // locale number.
            locale = LOCALE.AR_AE;
        } else {
            // Unknown strings give ETC. LOCALE.ETC.getLocaleCode() returns the JVM default
            // locale's text, so storing ETC and converting it back later yields the default locale
            // at that time, not the string that was rejected.
            locale = LOCALE.ETC;
        }
        // The result is never null.
        return locale;
    }

    /**
     * Lists the supported locales, with ETC last as the catch-all. Each constant knows its number
     * through getLocaleCodeNumber and its text form through getLocaleCode; the outer class's
     * getLocaleFromCodeNumber and getLocaleCode(String) are the reverse lookups. The numbers
     * currently equal ordinal() for every constant except ETC, but nothing reads ordinal().
     * Inserting a constant therefore changes ordinals without changing the stored numbers.
     */
    public enum LOCALE {
        EN_AU, MS_BN, ZH_CN, EN_GU, CH_GU, EN_HK, ZH_HK, ID_ID, JA_JP, KO_KR, EN_MO, PT_MO, ZH_MO, MS_MY, MN_MN, EN_NZ, MI_NZ, EN_PH, TL_PH,
        MS_SG, EN_SG, ZH_SG, SI_LK, TA_LK, EN_LK, ZH_TW, TH_TH, VI_VN, SQ_AL, NL_BE, FR_BE, DE_BE, EL_CY, TR_CY, CS_CZ, DA_DK, DE_DE, ES_ES,
        FR_FR, IS_IS, GA_IE, IT_IT, DE_LI, DE_LU, FR_LU, LB_LU, MK_MK, HU_HU, MT_MT, EN_MT, IT_MT, RO_MD, SR_ME, NL_NL, NO_NO, DE_AT, PL_PL,
        PT_PT, RU_RU, DE_CH, FR_CH, IT_CH, FI_FI, SV_FI, SV_SE, TR_TR, EN_GB, EN_AI, EN_AG, ET_AR, EN_BB, EN_BZ, EN_BM, ET_BO, PT_BR, EN_VG,
        EN_KY, ET_CL, ET_CO, ET_CR, EN_DM, ET_DO, ET_EC, ET_SV, EN_GD, ET_GT, EN_GY, HI_GY, UR_GY, ET_HN, EN_JM, ET_MX, EN_MS, ET_NI, ET_PA,
        ET_PY, GN_PY, AY_PE, ET_PE, QY_PE, EN_KN, EN_LC, EN_VC, FR_VC, NL_SR, EN_BS, EN_TT, EN_TC, ET_UY, ET_VE, EN_CA, FR_CA, EN_PR, ET_PR,
        EN_US, HY_AM, AR_BH, EN_BW, EN_CM, FR_CM, FR_CI, AR_EG, PT_GW, FR_GN, ET_GQ, FR_GQ, HI_IN, EN_IN, HE_IL, AR_IL, AR_JO, EN_KE, AR_KW,
        AR_LB, FR_MG, MG_MG, FR_ML, AR_MA, EN_MU, PT_MZ, FR_NE, EN_NG, AR_OM, AR_QA, FR_CF, SG_CF, AR_SA, FR_SN, AF_ZA, EN_ZA, ZU_ZA, AR_TN, AR_AE,
        /**
         * ETC has no number of its own: getLocaleCodeNumber gives -1, and getLocaleCode gives
         * whatever Locale.getDefault() reports at the moment of the call.
         */
        ETC;

        /**
         * Returns this constant's locale number by switching on itself, e.g. EN_AU gives 0 and
         * AR_AE gives 152. getLocaleFromCodeNumber reverses it, so a value kept as this number can
         * be turned back into the same constant later, as long as both switches keep the same
         * pairs.
         */
        public int getLocaleCodeNumber() {
            // -1 is the result for any constant without a case below, which today is only ETC. A
            // newly added constant left out of this switch would also return -1 and would then
            // read back as ETC.
            int ret = -1;
            // This switch has no default; the preset -1 takes its place, which is why ret is
            // initialised here while getLocaleCode's ret is not.
            switch (this) {
                case EN_AU:
                    // EN_AU is 0, so 0 is a valid locale number. It decodes to EN_AU, not ETC, and
                    // therefore cannot serve as an "unset" marker.
                    ret = 0;
                    break;
                case MS_BN:
                    ret = 1;
                    break;
                case ZH_CN:
                    ret = 2;
                    break;
                case EN_GU:
                    ret = 3;
                    break;
                case CH_GU:
                    ret = 4;
                    break;
                case EN_HK:
                    ret = 5;
                    break;
                case ZH_HK:
                    ret = 6;
                    break;
                case ID_ID:
                    ret = 7;
                    break;
                case JA_JP:
                    ret = 8;
                    break;
                case KO_KR:
                    ret = 9;
                    break;
                case EN_MO:
                    ret = 10;
                    break;
                case PT_MO:
                    ret = 11;
                    break;
                case ZH_MO:
                    ret = 12;
                    break;
                case MS_MY:
                    ret = 13;
                    break;
                case MN_MN:
                    ret = 14;
                    break;
                case EN_NZ:
                    ret = 15;
                    break;
                case MI_NZ:
                    ret = 16;
                    break;
                case EN_PH:
                    ret = 17;
                    break;
                case TL_PH:
                    ret = 18;
                    break;
                case MS_SG:
                    ret = 19;
                    break;
                case EN_SG:
                    ret = 20;
                    break;
                case ZH_SG:
                    ret = 21;
                    break;
                case SI_LK:
                    ret = 22;
                    break;
                case TA_LK:
                    ret = 23;
                    break;
                case EN_LK:
                    ret = 24;
                    break;
                case ZH_TW:
                    ret = 25;
                    break;
                case TH_TH:
                    ret = 26;
                    break;
                case VI_VN:
                    ret = 27;
                    break;
                case SQ_AL:
                    ret = 28;
                    break;
                case NL_BE:
                    ret = 29;
                    break;
                case FR_BE:
                    ret = 30;
                    break;
                case DE_BE:
                    ret = 31;
                    break;
                case EL_CY:
                    ret = 32;
                    break;
                case TR_CY:
                    ret = 33;
                    break;
                case CS_CZ:
                    ret = 34;
                    break;
                case DA_DK:
                    ret = 35;
                    break;
                case DE_DE:
                    // DE_DE returns 36. The other entries with the same language letters, DE_BE
                    // 31, DE_LI 42, DE_LU 43, DE_AT 55 and DE_CH 59, each have their own number.
                    ret = 36;
                    break;
                case ES_ES:
                    ret = 37;
                    break;
                case FR_FR:
                    ret = 38;
                    break;
                case IS_IS:
                    ret = 39;
                    break;
                case GA_IE:
                    ret = 40;
                    break;
                case IT_IT:
                    ret = 41;
                    break;
                case DE_LI:
                    ret = 42;
                    break;
                case DE_LU:
                    ret = 43;
                    break;
                case FR_LU:
                    ret = 44;
                    break;
                case LB_LU:
                    ret = 45;
                    break;
                case MK_MK:
                    ret = 46;
                    break;
                case HU_HU:
                    ret = 47;
                    break;
                case MT_MT:
                    ret = 48;
                    break;
                case EN_MT:
                    ret = 49;
                    break;
                case IT_MT:
                    ret = 50;
                    break;
                case RO_MD:
                    ret = 51;
                    break;
                case SR_ME:
                    ret = 52;
                    break;
                case NL_NL:
                    ret = 53;
                    break;
                case NO_NO:
                    ret = 54;
                    break;
                case DE_AT:
                    ret = 55;
                    break;
                case PL_PL:
                    ret = 56;
                    break;
                case PT_PT:
                    ret = 57;
                    break;
                case RU_RU:
                    ret = 58;
                    break;
                case DE_CH:
                    ret = 59;
                    break;
                case FR_CH:
                    ret = 60;
                    break;
                case IT_CH:
                    ret = 61;
                    break;
                case FI_FI:
                    ret = 62;
                    break;
                case SV_FI:
                    ret = 63;
                    break;
                case SV_SE:
                    ret = 64;
                    break;
                case TR_TR:
                    ret = 65;
                    break;
                case EN_GB:
                    ret = 66;
                    break;
                case EN_AI:
                    ret = 67;
                    break;
                case EN_AG:
                    ret = 68;
                    break;
                case ET_AR:
                    ret = 69;
                    break;
                case EN_BB:
                    ret = 70;
                    break;
                case EN_BZ:
                    ret = 71;
                    break;
                case EN_BM:
                    ret = 72;
                    break;
                case ET_BO:
                    ret = 73;
                    break;
                case PT_BR:
                    ret = 74;
                    break;
                case EN_VG:
                    ret = 75;
                    break;
                case EN_KY:
                    ret = 76;
                    break;
                case ET_CL:
                    ret = 77;
                    break;
                case ET_CO:
                    ret = 78;
                    break;
                case ET_CR:
                    ret = 79;
                    break;
                case EN_DM:
                    ret = 80;
                    break;
                case ET_DO:
                    ret = 81;
                    break;
                case ET_EC:
                    ret = 82;
                    break;
                case ET_SV:
                    ret = 83;
                    break;
                case EN_GD:
                    ret = 84;
                    break;
                case ET_GT:
                    ret = 85;
                    break;
                case EN_GY:
                    ret = 86;
                    break;
                case HI_GY:
                    ret = 87;
                    break;
                case UR_GY:
                    ret = 88;
                    break;
                case ET_HN:
                    ret = 89;
                    break;
                case EN_JM:
                    ret = 90;
                    break;
                case ET_MX:
                    ret = 91;
                    break;
                case EN_MS:
                    ret = 92;
                    break;
                case ET_NI:
                    ret = 93;
                    break;
                case ET_PA:
                    ret = 94;
                    break;
                case ET_PY:
                    ret = 95;
                    break;
                case GN_PY:
                    ret = 96;
                    break;
                case AY_PE:
                    ret = 97;
                    break;
                case ET_PE:
                    ret = 98;
                    break;
                case QY_PE:
                    ret = 99;
                    break;
                case EN_KN:
                    ret = 100;
                    break;
                case EN_LC:
                    ret = 101;
                    break;
                case EN_VC:
                    ret = 102;
                    break;
                case FR_VC:
                    ret = 103;
                    break;
                case NL_SR:
                    ret = 104;
                    break;
                case EN_BS:
                    ret = 105;
                    break;
                case EN_TT:
                    ret = 106;
                    break;
                case EN_TC:
                    ret = 107;
                    break;
                case ET_UY:
                    ret = 108;
                    break;
                case ET_VE:
                    ret = 109;
                    break;
                case EN_CA:
                    ret = 110;
                    break;
                case FR_CA:
                    // FR_CA returns 111, one above EN_CA's 110. getLocaleFromCodeNumber(111) gives
                    // FR_CA back.
                    ret = 111;
                    break;
                case EN_PR:
                    ret = 112;
                    break;
                case ET_PR:
                    ret = 113;
                    break;
                case EN_US:
                    // EN_US returns 114, which getLocaleFromCodeNumber(114) maps straight back to
                    // EN_US. Country number 840 for the same region belongs to a different code
                    // space, and the two must not be swapped.
                    ret = 114;
                    break;
                case HY_AM:
                    ret = 115;
                    break;
                case AR_BH:
                    ret = 116;
                    break;
                case EN_BW:
                    ret = 117;
                    break;
                case EN_CM:
                    ret = 118;
                    break;
                case FR_CM:
                    ret = 119;
                    break;
                case FR_CI:
                    ret = 120;
                    break;
                case AR_EG:
                    ret = 121;
                    break;
                case PT_GW:
                    ret = 122;
                    break;
                case FR_GN:
                    ret = 123;
                    break;
                case ET_GQ:
                    ret = 124;
                    break;
                case FR_GQ:
                    ret = 125;
                    break;
                case HI_IN:
                    ret = 126;
                    break;
                case EN_IN:
                    ret = 127;
                    break;
                case HE_IL:
                    ret = 128;
                    break;
                case AR_IL:
                    ret = 129;
                    break;
                case AR_JO:
                    ret = 130;
                    break;
                case EN_KE:
                    ret = 131;
                    break;
                case AR_KW:
                    ret = 132;
                    break;
                case AR_LB:
                    ret = 133;
                    break;
                case FR_MG:
                    ret = 134;
                    break;
                case MG_MG:
                    ret = 135;
                    break;
                case FR_ML:
                    ret = 136;
                    break;
                case AR_MA:
                    ret = 137;
                    break;
                case EN_MU:
                    ret = 138;
                    break;
                case PT_MZ:
                    ret = 139;
                    break;
                case FR_NE:
                    ret = 140;
                    break;
                case EN_NG:
                    ret = 141;
                    break;
                case AR_OM:
                    ret = 142;
                    break;
                case AR_QA:
                    ret = 143;
                    break;
                case FR_CF:
                    ret = 144;
                    break;
                case SG_CF:
                    ret = 145;
                    break;
                case AR_SA:
                    ret = 146;
                    break;
                case FR_SN:
                    ret = 147;
                    break;
                case AF_ZA:
                    ret = 148;
                    break;
                case EN_ZA:
                    ret = 149;
                    break;
                case ZU_ZA:
                    ret = 150;
                    break;
                case AR_TN:
                    ret = 151;
                    break;
                case AR_AE:
                    // AR_AE is the last real constant and returns 152. ETC falls past every case
                    // and keeps -1.
                    ret = 152;
                    break;
            }
            // Returns -1 only when no case matched.
            return ret;
        }

        /**
         * Returns the text form of this locale in language_REGION style, e.g. "de_CH" for DE_CH;
         * getLocaleCode(String) accepts exactly these strings. For ETC, and for any constant
         * missing a case, the default branch returns the JVM default locale's toString(). That
         * value depends on the running machine and changes if Locale.setDefault is called.
         */
        public String getLocaleCode() {
            // There is no initial value. Java's definite-assignment rule is satisfied only because
            // the switch has a default that assigns ret, so removing the default would stop this
            // method from compiling.
            String ret;
            switch (this) {
                case EN_AU:
                    // "en_AU" is the string the outer getLocaleCode(String) tests first, so EN_AU
                    // converts from text to constant and back with the fewest comparisons.
                    ret = "en_AU";
                    break;
                case MS_BN:
                    ret = "ms_BN";
                    break;
                case ZH_CN:
                    ret = "zh_CN";
                    break;
                case EN_GU:
                    ret = "en_GU";
                    break;
                case CH_GU:
                    ret = "ch_GU";
                    break;
                case EN_HK:
                    ret = "en_HK";
                    break;
                case ZH_HK:
                    ret = "zh_HK";
                    break;
                case ID_ID:
                    ret = "id_ID";
                    break;
                case JA_JP:
                    ret = "ja_JP";
                    break;
                case KO_KR:
                    ret = "ko_KR";
                    break;
                case EN_MO:
                    ret = "en_MO";
                    break;
                case PT_MO:
                    ret = "pt_MO";
                    break;
                case ZH_MO:
                    ret = "zh_MO";
                    break;
                case MS_MY:
                    ret = "ms_MY";
                    break;
                case MN_MN:
                    ret = "mn_MN";
                    break;
                case EN_NZ:
                    ret = "en_NZ";
                    break;
                case MI_NZ:
                    ret = "mi_NZ";
                    break;
                case EN_PH:
                    ret = "en_PH";
                    break;
                case TL_PH:
                    ret = "tl_PH";
                    break;
                case MS_SG:
                    ret = "ms_SG";
                    break;
                case EN_SG:
                    ret = "en_SG";
                    break;
                case ZH_SG:
                    ret = "zh_SG";
                    break;
                case SI_LK:
                    ret = "si_LK";
                    break;
                case TA_LK:
                    ret = "ta_LK";
                    break;
                case EN_LK:
                    ret = "en_LK";
                    break;
                case ZH_TW:
                    // "zh_TW" is returned for ZH_TW. Its part after the underscore, "TW", is the
                    // code that getCountryCode(String) maps to Taiwan.
                    ret = "zh_TW";
                    break;
                case TH_TH:
                    ret = "th_TH";
                    break;
                case VI_VN:
                    ret = "vi_VN";
                    break;
                case SQ_AL:
                    ret = "sq_AL";
                    break;
                case NL_BE:
                    ret = "nl_BE";
                    break;
                case FR_BE:
                    ret = "fr_BE";
                    break;
                case DE_BE:
                    ret = "de_BE";
                    break;
                case EL_CY:
                    ret = "el_CY";
                    break;
                case TR_CY:
                    ret = "tr_CY";
                    break;
                case CS_CZ:
                    ret = "cs_CZ";
                    break;
                case DA_DK:
                    ret = "da_DK";
                    break;
                case DE_DE:
                    ret = "de_DE";
                    break;
                case ES_ES:
                    ret = "es_ES";
                    break;
                case FR_FR:
                    ret = "fr_FR";
                    break;
                case IS_IS:
                    ret = "is_IS";
                    break;
                case GA_IE:
                    ret = "ga_IE";
                    break;
                case IT_IT:
                    ret = "it_IT";
                    break;
                case DE_LI:
                    ret = "de_LI";
                    break;
                case DE_LU:
                    ret = "de_LU";
                    break;
                case FR_LU:
                    ret = "fr_LU";
                    break;
                case LB_LU:
                    ret = "lb_LU";
                    break;
                case MK_MK:
                    ret = "mk_MK";
                    break;
                case HU_HU:
                    ret = "hu_HU";
                    break;
                case MT_MT:
                    ret = "mt_MT";
                    break;
                case EN_MT:
                    ret = "en_MT";
                    break;
                case IT_MT:
                    ret = "it_MT";
                    break;
                case RO_MD:
                    ret = "ro_MD";
                    break;
                case SR_ME:
                    ret = "sr_ME";
                    break;
                case NL_NL:
                    ret = "nl_NL";
                    break;
                case NO_NO:
                    ret = "no_NO";
                    break;
                case DE_AT:
                    ret = "de_AT";
                    break;
                case PL_PL:
                    ret = "pl_PL";
                    break;
                case PT_PT:
                    ret = "pt_PT";
                    break;
                case RU_RU:
                    ret = "ru_RU";
                    break;
                case DE_CH:
                    ret = "de_CH";
                    break;
                case FR_CH:
                    ret = "fr_CH";
                    break;
                case IT_CH:
                    ret = "it_CH";
                    break;
                case FI_FI:
                    ret = "fi_FI";
                    break;
                case SV_FI:
                    ret = "sv_FI";
                    break;
                case SV_SE:
                    ret = "sv_SE";
                    break;
                case TR_TR:
                    ret = "tr_TR";
                    break;
                case EN_GB:
                    ret = "en_GB";
                    break;
                case EN_AI:
                    ret = "en_AI";
                    break;
                case EN_AG:
                    ret = "en_AG";
                    break;
                case ET_AR:
                    // "et_AR" is returned exactly as getLocaleCode(String) expects it. Both places
                    // spell the literal separately, so changing it in only one of them breaks the
                    // text round trip for ET_AR.
                    ret = "et_AR";
                    break;
                case EN_BB:
                    ret = "en_BB";
                    break;
                case EN_BZ:
                    ret = "en_BZ";
                    break;
                case EN_BM:
                    ret = "en_BM";
                    break;
                case ET_BO:
                    ret = "et_BO";
                    break;
                case PT_BR:
                    ret = "pt_BR";
                    break;
                case EN_VG:
                    ret = "en_VG";
                    break;
                case EN_KY:
                    ret = "en_KY";
                    break;
                case ET_CL:
                    ret = "et_CL";
                    break;
                case ET_CO:
                    ret = "et_CO";
                    break;
                case ET_CR:
                    ret = "et_CR";
                    break;
                case EN_DM:
                    ret = "en_DM";
                    break;
                case ET_DO:
                    ret = "et_DO";
                    break;
                case ET_EC:
                    ret = "et_EC";
                    break;
                case ET_SV:
                    ret = "et_SV";
                    break;
                case EN_GD:
                    ret = "en_GD";
                    break;
                case ET_GT:
                    ret = "et_GT";
                    break;
                case EN_GY:
                    ret = "en_GY";
                    break;
                case HI_GY:
                    ret = "hi_GY";
                    break;
                case UR_GY:
                    ret = "ur_GY";
                    break;
                case ET_HN:
                    ret = "et_HN";
                    break;
                case EN_JM:
                    ret = "en_JM";
                    break;
                case ET_MX:
                    ret = "et_MX";
                    break;
                case EN_MS:
                    ret = "en_MS";
                    break;
                case ET_NI:
                    ret = "et_NI";
                    break;
                case ET_PA:
                    ret = "et_PA";
                    break;
                case ET_PY:
                    ret = "et_PY";
                    break;
                case GN_PY:
                    ret = "gn_PY";
                    break;
                case AY_PE:
                    ret = "ay_PE";
                    break;
                case ET_PE:
                    ret = "et_PE";
                    break;
                case QY_PE:
                    ret = "qy_PE";
                    break;
                case EN_KN:
                    ret = "en_KN";
                    break;
                case EN_LC:
                    ret = "en_LC";
                    break;
                case EN_VC:
                    ret = "en_VC";
                    break;
                case FR_VC:
                    ret = "fr_VC";
                    break;
                case NL_SR:
                    ret = "nl_SR";
                    break;
                case EN_BS:
                    ret = "en_BS";
                    break;
                case EN_TT:
                    ret = "en_TT";
                    break;
                case EN_TC:
                    ret = "en_TC";
                    break;
                case ET_UY:
                    ret = "et_UY";
                    break;
                case ET_VE:
                    ret = "et_VE";
                    break;
                case EN_CA:
                    ret = "en_CA";
                    // "fr_CA" is the text for FR_CA; "en_CA" two cases above gives the other
                    // locale for the same region.
                    break;
                case FR_CA:
                    ret = "fr_CA";
                    break;
                case EN_PR:
                    ret = "en_PR";
                    break;
                case ET_PR:
                    ret = "et_PR";
                    break;
                case EN_US:
                    // "en_US" is the text for EN_US. If the JVM default locale is also en_US,
                    // ETC.getLocaleCode() returns the same string, so on such a machine the text
                    // alone cannot tell EN_US from ETC.
                    ret = "en_US";
                    break;
                case HY_AM:
                    ret = "hy_AM";
                    break;
                case AR_BH:
                    ret = "ar_BH";
                    break;
                case EN_BW:
                    ret = "en_BW";
                    break;
                case EN_CM:
                    ret = "en_CM";
                    break;
                case FR_CM:
                    ret = "fr_CM";
                    break;
                case FR_CI:
                    ret = "fr_CI";
                    break;
                case AR_EG:
                    ret = "ar_EG";
                    break;
                case PT_GW:
                    ret = "pt_GW";
                    break;
                case FR_GN:
                    ret = "fr_GN";
                    break;
                case ET_GQ:
                    ret = "et_GQ";
                    break;
                case FR_GQ:
                    ret = "fr_GQ";
                    break;
                case HI_IN:
                    ret = "hi_IN";
                    break;
                case EN_IN:
                    ret = "en_IN";
                    break;
                case HE_IL:
                    ret = "he_IL";
                    break;
                case AR_IL:
                    ret = "ar_IL";
                    break;
                case AR_JO:
                    ret = "ar_JO";
                    break;
                case EN_KE:
                    ret = "en_KE";
                    break;
                case AR_KW:
                    ret = "ar_KW";
                    break;
                case AR_LB:
                    ret = "ar_LB";
                    break;
                case FR_MG:
                    ret = "fr_MG";
                    break;
                case MG_MG:
                    ret = "mg_MG";
                    break;
                case FR_ML:
                    ret = "fr_ML";
                    break;
                case AR_MA:
                    ret = "ar_MA";
                    break;
                case EN_MU:
                    ret = "en_MU";
                    break;
                case PT_MZ:
                    ret = "pt_MZ";
                    break;
                case FR_NE:
                    ret = "fr_NE";
                    break;
                case EN_NG:
                    ret = "en_NG";
                    break;
                case AR_OM:
                    ret = "ar_OM";
                    break;
                case AR_QA:
                    ret = "ar_QA";
                    break;
                case FR_CF:
                    ret = "fr_CF";
                    break;
                case SG_CF:
                    ret = "sg_CF";
                    break;
                case AR_SA:
                    ret = "ar_SA";
                    break;
                case FR_SN:
                    ret = "fr_SN";
                    break;
                case AF_ZA:
                    ret = "af_ZA";
                    break;
                case EN_ZA:
                    ret = "en_ZA";
                    break;
                case ZU_ZA:
                    ret = "zu_ZA";
                    break;
                case AR_TN:
                    ret = "ar_TN";
                    break;
                case AR_AE:
                    ret = "ar_AE";
                    break;
                default:
                    // ETC reaches this branch. Locale.toString joins language, country and variant
                    // with underscores and can append script or extension parts, so the returned
                    // text may have more than two parts. getLocaleCode(String) does not match such
                    // text and gives ETC again.
                    ret = Locale.getDefault().toString();
            }
            // The result is never null, because every branch assigns ret.
            return ret;
        }
    }

    /**
     * Lists the supported countries, with ETC last as the catch-all. Each constant reports its
     * numeric code through getCountryCodeNumber and its two-letter code through getCountryCode,
     * and the outer class's getCountryFromCodeNumber and getCountryCode(String) map those back.
     * Neither code is derived from the constant's ordinal or name, so renaming or reordering
     * constants leaves the codes unchanged. Adding a constant needs a case in all four methods.
     */
    public enum COUNTRY {
        Afghanistan, ÅlandIslands, Albania, Algeria, AmericanSamoa, Andorra, Angola, Anguilla, Antarctica, AntiguaandBarbuda, Argentina,
        Armenia, Aruba, Australia, Austria, Azerbaijan, Bahamas, Bahrain, Bangladesh, Barbados, Belarus, Belgium, Belize, Benin, Bermuda,
        Bhutan, Bolivia, BonaireSintEustatiusandSaba, BosniaandHerzegovina, Botswana, BouvetIsland, Brazil, BritishIndianOceanTerritory,
        BruneiDarussalam, Bulgaria, BurkinaFaso, Burundi, CaboVerde, Cambodia, Cameroon, Canada, CaymanIslands, CentralAfricanRepublic, Chad,
        Chile, China, ChristmasIsland, CocosIslands, Colombia, Comoros, Congo, DemocraticRepublicoftheCongo, CookIslands, CostaRica,
        IvoryCoast, Croatia, Cuba, Curacao, Cyprus, Czechia, Denmark, Djibouti, Dominica, DominicanRepublic, Ecuador, Egypt, ElSalvador,
        EquatorialGuinea, Eritrea, Estonia, Ethiopia, FalklandIslands, FaroeIslands, Fiji, Finland, France, FrenchGuiana, FrenchPolynesia,
        FrenchSouthernTerritories, Gabon, Gambia, Georgia, Germany, Ghana, Gibraltar, Greece, Greenland, Grenada, Guadeloupe, Guam, Guatemala,
        Guernsey, Guinea, GuineaBissau, Guyana, Haiti, HeardIslandandMcDonaldIslands, HolySee, Honduras, HongKong, Hungary, Iceland, India,
        Indonesia, Iran, Iraq, Ireland, IsleofMan, Israel, Italy, Jamaica, Japan, Jersey, Jordan, Kazakhstan, Kenya, Kiribati, NorthKorea,
        Korea, Kuwait, Kyrgyzstan, Laos, Latvia, Lebanon, Lesotho, Liberia, Libya, Liechtenstein, Lithuania, Luxembourg, Macao, Macedonia,
        Madagascar, Malawi, Malaysia, Maldives, Mali, Malta, MarshallIslands, Martinique, Mauritania, Mauritius, Mayotte, Mexico, Micronesia,
        Moldova, Monaco, Mongolia, Montenegro, Montserrat, Morocco, Mozambique, Myanmar, Namibia, Nauru, Nepal, Netherlands, NewCaledonia,
        NewZealand, Nicaragua, Niger, Nigeria, Niue, NorfolkIsland, NorthernMarianaIslands, Norway, Oman, Pakistan, Palau, PalestineStateof,
        Panama, PapuaNewGuinea, Paraguay, Peru, Philippines, Pitcairn, Poland, Portugal, PuertoRico, Qatar, Reunion, Romania, Russia, Rwanda,
        StBarts, SaintHelenaAscensionandTristandaCunha, SaintKittsandNevis, SaintLucia, SaintMartin, SaintPierreandMiquelon,
        SaintVincentandtheGrenadines, Samoa, SanMarino, SaoTomeandPrincipe, SaudiArabia, Senegal, Serbia, Seychelles, SierraLeone, Singapore,
        SintMaarten, Slovakia, Slovenia, SolomonIslands, Somalia, SouthAfrica, SouthGeorgiaandtheSouthSandwichIslands, SouthSudan, Spain,
        SriLanka, Sudan, Suriname, SvalbardandJanMayen, Swaziland, Sweden, Switzerland, SyrianArabRepublic, Taiwan, Tajikistan, Tanzania,
        Thailand, TimorLeste, Togo, Tokelau, Tonga, TrinidadandTobago, Tunisia, Turkey, Turkmenistan, TurksandCaicosIslands, Tuvalu, Uganda,
        Ukraine, UnitedArabEmirates, UnitedKingdomofGreatBritainandNorthernIreland, UnitedStatesMinorOutlyingIslands, UnitedStatesofAmerica,
        Uruguay, Uzbekistan, Vanuatu, Venezuela, VietNam, BritishVirginIslands, UnitedStatesVirginIslands, WallisandFutuna, WesternSahara,
        /**
         * ETC stands for any country not in the tables. It maps to -1 and to the default locale's
         * country letters.
         */
        Yemen, Zambia, Zimbabwe, ETC;

        /**
         * Returns this country's numeric code by switching on itself, e.g. Afghanistan gives 4 and
         * Zimbabwe gives 716. There is no default, so ETC, and any constant without a case, keeps
         * the preset -1. getCountryFromCodeNumber(-1) gives ETC, so an unknown country stays
         * unknown when stored and reloaded by number.
         */
        public int getCountryCodeNumber() {
            // -1 lies outside the case values below, all of which are positive, so it cannot be
            // mistaken for a real country.
            int ret = -1;
            // Unlike the static switch, the case labels here are enum constants, so the compiler
            // checks each one against COUNTRY; a misspelled constant fails to compile rather than
            // silently never matching.
            switch (this) {
                case Afghanistan:
                    // Afghanistan returns 4 as an int. Callers that need a fixed-width text code
                    // must pad it themselves, since "4" and "004" differ as strings.
                    ret = 4;
                    break;
                case ÅlandIslands:
                    // ÅlandIslands returns 248, the same number whose case in
                    // getCountryFromCodeNumber selects this constant.
                    ret = 248;
                    break;
                case Albania:
                    ret = 8;
                    break;
                case Algeria:
                    ret = 12;
                    break;
                case AmericanSamoa:
                    ret = 16;
                    break;
                case Andorra:
                    ret = 20;
                    break;
                case Angola:
                    ret = 24;
                    break;
                case Anguilla:
                    ret = 660;
                    break;
                case Antarctica:
                    ret = 10;
                    break;
                case AntiguaandBarbuda:
                    ret = 28;
                    break;
                case Argentina:
                    ret = 32;
                    break;
                case Armenia:
                    ret = 51;
                    break;
                case Aruba:
                    ret = 533;
                    break;
                case Australia:
                    ret = 36;
                    break;
                case Austria:
                    ret = 40;
                    break;
                case Azerbaijan:
                    ret = 31;
                    break;
                case Bahamas:
                    ret = 44;
                    break;
                case Bahrain:
                    ret = 48;
                    break;
                case Bangladesh:
                    ret = 50;
                    break;
                case Barbados:
                    ret = 52;
                    break;
                case Belarus:
                    ret = 112;
                    break;
                case Belgium:
                    ret = 56;
                    break;
                case Belize:
                    ret = 84;
                    break;
                case Benin:
                    ret = 204;
                    break;
                case Bermuda:
                    ret = 60;
                    break;
                case Bhutan:
                    ret = 64;
                    break;
                case Bolivia:
                    ret = 68;
                    break;
                case BonaireSintEustatiusandSaba:
                    ret = 535;
                    break;
                case BosniaandHerzegovina:
                    ret = 70;
                    break;
                case Botswana:
                    ret = 72;
                    break;
                case BouvetIsland:
                    ret = 74;
                    break;
                case Brazil:
                    ret = 76;
                    break;
                case BritishIndianOceanTerritory:
                    ret = 86;
                    break;
                case BruneiDarussalam:
                    ret = 96;
                    break;
                case Bulgaria:
                    ret = 100;
                    break;
                case BurkinaFaso:
                    ret = 854;
                    break;
                case Burundi:
                    ret = 108;
                    break;
                case CaboVerde:
                    ret = 132;
                    break;
                case Cambodia:
                    ret = 116;
                    break;
                case Cameroon:
                    ret = 120;
                    break;
                case Canada:
                    ret = 124;
                    break;
                case CaymanIslands:
                    ret = 136;
                    break;
                case CentralAfricanRepublic:
                    ret = 140;
                    break;
                case Chad:
                    ret = 148;
                    break;
                case Chile:
                    ret = 152;
                    break;
                case China:
                    ret = 156;
                    break;
                case ChristmasIsland:
                    ret = 162;
                    break;
                case CocosIslands:
                    ret = 166;
                    break;
                case Colombia:
                    ret = 170;
                    break;
                case Comoros:
                    ret = 174;
                    break;
                case Congo:
                    ret = 178;
                    break;
                case DemocraticRepublicoftheCongo:
                    ret = 180;
                    break;
                case CookIslands:
                    ret = 184;
                    break;
                case CostaRica:
                    ret = 188;
                    break;
                case IvoryCoast:
                    // IvoryCoast returns 384, the same number its case uses in the static switch.
                    // Here it follows the enum's order, between CostaRica and Croatia.
                    ret = 384;
                    break;
                case Croatia:
                    ret = 191;
                    break;
                case Cuba:
                    ret = 192;
                    break;
                case Curacao:
                    ret = 531;
                    break;
                case Cyprus:
                    ret = 196;
                    break;
                case Czechia:
                    ret = 203;
                    break;
                case Denmark:
                    ret = 208;
                    break;
                case Djibouti:
                    ret = 262;
                    break;
                case Dominica:
                    ret = 212;
                    break;
                case DominicanRepublic:
                    ret = 214;
                    break;
                case Ecuador:
                    ret = 218;
                    break;
                case Egypt:
                    ret = 818;
                    break;
                case ElSalvador:
                    ret = 222;
                    break;
                case EquatorialGuinea:
                    ret = 226;
                    break;
                case Eritrea:
                    ret = 232;
                    break;
                case Estonia:
                    ret = 233;
                    break;
                case Ethiopia:
                    ret = 231;
                    break;
                case FalklandIslands:
                    ret = 238;
                    break;
                case FaroeIslands:
                    ret = 234;
                    break;
                case Fiji:
                    ret = 242;
                    break;
                case Finland:
                    ret = 246;
                    break;
                case France:
                    ret = 250;
                    break;
                case FrenchGuiana:
                    ret = 254;
                    break;
                case FrenchPolynesia:
                    ret = 258;
                    break;
                case FrenchSouthernTerritories:
                    ret = 260;
                    break;
                case Gabon:
                    ret = 266;
                    break;
                case Gambia:
                    ret = 270;
                    break;
                case Georgia:
                    ret = 268;
                    break;
                case Germany:
                    // Germany returns 276. Together with the "DE" from getCountryCode, this gives
                    // both codes for one constant, and either code maps back to Germany through
                    // the outer class.
                    ret = 276;
                    break;
                case Ghana:
                    ret = 288;
                    break;
                case Gibraltar:
                    ret = 292;
                    break;
                case Greece:
                    ret = 300;
                    break;
                case Greenland:
                    ret = 304;
                    break;
                case Grenada:
                    ret = 308;
                    break;
                case Guadeloupe:
                    ret = 312;
                    break;
                case Guam:
                    ret = 316;
                    break;
                case Guatemala:
                    ret = 320;
                    break;
                case Guernsey:
                    ret = 831;
                    break;
                case Guinea:
                    ret = 324;
                    break;
                case GuineaBissau:
                    ret = 624;
                    break;
                case Guyana:
                    ret = 328;
                    break;
                case Haiti:
                    ret = 332;
                    break;
                case HeardIslandandMcDonaldIslands:
                    ret = 334;
                    break;
                case HolySee:
                    ret = 336;
                    break;
                case Honduras:
                    ret = 340;
                    break;
                case HongKong:
                    ret = 344;
                    break;
                case Hungary:
                    ret = 348;
                    break;
                case Iceland:
                    ret = 352;
                    break;
                case India:
                    ret = 356;
                    break;
                case Indonesia:
                    ret = 360;
                    break;
                case Iran:
                    ret = 364;
                    break;
                case Iraq:
                    ret = 368;
                    break;
                case Ireland:
                    ret = 372;
                    break;
                case IsleofMan:
                    ret = 833;
                    break;
                case Israel:
                    ret = 376;
                    break;
                case Italy:
                    ret = 380;
                    break;
                case Jamaica:
                    ret = 388;
                    break;
                case Japan:
                    ret = 392;
                    break;
                case Jersey:
                    ret = 832;
                    break;
                case Jordan:
                    ret = 400;
                    break;
                case Kazakhstan:
                    ret = 398;
                    break;
                case Kenya:
                    ret = 404;
                    break;
                case Kiribati:
                    ret = 296;
                    break;
                case NorthKorea:
                    ret = 408;
                    break;
                case Korea:
                    ret = 410;
                    break;
                case Kuwait:
                    ret = 414;
                    break;
                case Kyrgyzstan:
                    ret = 417;
                    break;
                case Laos:
                    ret = 418;
                    break;
                case Latvia:
                    ret = 428;
                    break;
                case Lebanon:
                    ret = 422;
                    break;
                case Lesotho:
                    ret = 426;
                    break;
                case Liberia:
                    ret = 430;
                    break;
                case Libya:
                    ret = 434;
                    break;
                case Liechtenstein:
                    ret = 438;
                    break;
                case Lithuania:
                    ret = 440;
                    break;
                case Luxembourg:
                    ret = 442;
                    break;
                case Macao:
                    ret = 446;
                    break;
                case Macedonia:
                    ret = 807;
                    break;
                case Madagascar:
                    ret = 450;
                    break;
                case Malawi:
                    ret = 454;
                    break;
                case Malaysia:
                    ret = 458;
                    break;
                case Maldives:
                    ret = 462;
                    break;
                case Mali:
                    ret = 466;
                    break;
                case Malta:
                    ret = 470;
                    break;
                case MarshallIslands:
                    ret = 584;
                    break;
                case Martinique:
                    ret = 474;
                    break;
                case Mauritania:
                    ret = 478;
                    break;
                case Mauritius:
                    ret = 480;
                    break;
                case Mayotte:
                    ret = 175;
                    break;
                case Mexico:
                    ret = 484;
                    break;
                case Micronesia:
                    ret = 583;
                    break;
                case Moldova:
                    ret = 498;
                    break;
                case Monaco:
                    ret = 492;
                    break;
                case Mongolia:
                    ret = 496;
                    break;
                case Montenegro:
                    ret = 499;
                    break;
                case Montserrat:
                    ret = 500;
                    break;
                case Morocco:
                    ret = 504;
                    break;
                case Mozambique:
                    ret = 508;
                    break;
                case Myanmar:
                    ret = 104;
                    break;
                case Namibia:
                    ret = 516;
                    break;
                case Nauru:
                    ret = 520;
                    break;
                case Nepal:
                    ret = 524;
                    break;
                case Netherlands:
                    ret = 528;
                    break;
                case NewCaledonia:
                    ret = 540;
                    break;
                case NewZealand:
                    ret = 554;
                    break;
                case Nicaragua:
                    ret = 558;
                    break;
                case Niger:
                    ret = 562;
                    break;
                case Nigeria:
                    ret = 566;
                    break;
                case Niue:
                    ret = 570;
                    break;
                case NorfolkIsland:
                    ret = 574;
                    break;
                case NorthernMarianaIslands:
                    // NorthernMarianaIslands (580) comes before Norway (578) here, following the
                    // enum declaration. Only the pairs matter, not the order of the cases.
                    ret = 580;
                    break;
                case Norway:
                    ret = 578;
                    break;
                case Oman:
                    ret = 512;
                    break;
                case Pakistan:
                    ret = 586;
                    break;
                case Palau:
                    ret = 585;
                    break;
                case PalestineStateof:
                    ret = 275;
                    break;
                case Panama:
                    ret = 591;
                    break;
                case PapuaNewGuinea:
                    ret = 598;
                    break;
                case Paraguay:
                    ret = 600;
                    break;
                case Peru:
                    ret = 604;
                    break;
                case Philippines:
                    ret = 608;
                    break;
                case Pitcairn:
                    ret = 612;
                    break;
                case Poland:
                    ret = 616;
                    break;
                case Portugal:
                    ret = 620;
                    break;
                case PuertoRico:
                    ret = 630;
                    break;
                case Qatar:
                    ret = 634;
                    break;
                case Reunion:
                    ret = 638;
                    break;
                case Romania:
                    ret = 642;
                    break;
                case Russia:
                    ret = 643;
                    break;
                case Rwanda:
                    ret = 646;
                    break;
                case StBarts:
                    ret = 652;
                    break;
                case SaintHelenaAscensionandTristandaCunha:
                    ret = 654;
                    break;
                case SaintKittsandNevis:
                    ret = 659;
                    break;
                case SaintLucia:
                    ret = 662;
                    break;
                case SaintMartin:
                    ret = 663;
                    break;
                case SaintPierreandMiquelon:
                    ret = 666;
                    break;
                case SaintVincentandtheGrenadines:
                    ret = 670;
                    break;
                case Samoa:
                    ret = 882;
                    break;
                case SanMarino:
                    ret = 674;
                    break;
                case SaoTomeandPrincipe:
                    ret = 678;
                    break;
                case SaudiArabia:
                    ret = 682;
                    break;
                case Senegal:
                    ret = 686;
                    break;
                case Serbia:
                    ret = 688;
                    break;
                case Seychelles:
                    ret = 690;
                    break;
                case SierraLeone:
                    ret = 694;
                    break;
                case Singapore:
                    ret = 702;
                    break;
                case SintMaarten:
                    ret = 534;
                    break;
                case Slovakia:
                    ret = 703;
                    break;
                case Slovenia:
                    ret = 705;
                    break;
                case SolomonIslands:
                    ret = 90;
                    break;
                case Somalia:
                    ret = 706;
                    break;
                case SouthAfrica:
                    ret = 710;
                    break;
                case SouthGeorgiaandtheSouthSandwichIslands:
                    ret = 239;
                    break;
                case SouthSudan:
                    ret = 728;
                    break;
                case Spain:
                    ret = 724;
                    break;
                case SriLanka:
                    ret = 144;
                    break;
                case Sudan:
                    ret = 729;
                    break;
                case Suriname:
                    ret = 740;
                    break;
                case SvalbardandJanMayen:
                    ret = 744;
                    break;
                case Swaziland:
                    ret = 748;
                    break;
                case Sweden:
                    ret = 752;
                    break;
                case Switzerland:
                    ret = 756;
                    break;
                case SyrianArabRepublic:
                    ret = 760;
                    break;
                case Taiwan:
                    ret = 158;
                    break;
                case Tajikistan:
                    ret = 762;
                    break;
                case Tanzania:
                    ret = 834;
                    break;
                case Thailand:
                    ret = 764;
                    break;
                case TimorLeste:
                    ret = 626;
                    break;
                case Togo:
                    ret = 768;
                    break;
                case Tokelau:
                    ret = 772;
                    break;
                case Tonga:
                    ret = 776;
                    break;
                case TrinidadandTobago:
                    ret = 780;
                    break;
                case Tunisia:
                    ret = 788;
                    break;
                case Turkey:
                    ret = 792;
                    break;
                case Turkmenistan:
                    ret = 795;
                    break;
                case TurksandCaicosIslands:
                    ret = 796;
                    break;
                case Tuvalu:
                    ret = 798;
                    break;
                case Uganda:
                    ret = 800;
                    break;
                case Ukraine:
                    ret = 804;
                    break;
                case UnitedArabEmirates:
                    ret = 784;
                    break;
                case UnitedKingdomofGreatBritainandNorthernIreland:
                    ret = 826;
                    break;
                case UnitedStatesMinorOutlyingIslands:
                    ret = 581;
                    break;
                case UnitedStatesofAmerica:
                    // UnitedStatesofAmerica returns 840, and getCountryFromCodeNumber(840) gives
                    // this constant back. The LOCALE number 114 for EN_US is unrelated to this
                    // value.
                    ret = 840;
                    break;
                case Uruguay:
                    ret = 858;
                    break;
                case Uzbekistan:
                    ret = 860;
                    break;
                case Vanuatu:
                    ret = 548;
                    break;
                case Venezuela:
                    ret = 862;
                    break;
                case VietNam:
                    ret = 704;
                    break;
                case BritishVirginIslands:
                    ret = 92;
                    break;
                case UnitedStatesVirginIslands:
                    ret = 850;
                    break;
                case WallisandFutuna:
                    ret = 876;
                    break;
                case WesternSahara:
                    ret = 732;
                    break;
                case Yemen:
                    ret = 887;
                    break;
                case Zambia:
                    ret = 894;
                    break;
                case Zimbabwe:
                    // Zimbabwe is the last constant with a case. ETC, declared after it, has no
                    // case and leaves ret at -1.
                    ret = 716;
                    break;
            }
            // Returns -1 only when no case matched.
            return ret;
        }

        /**
         * Returns this country's two-letter code, e.g. "CH" for Switzerland, which
         * getCountryCode(String) maps back to the same constant. The default branch serves ETC and
         * any constant without a case. It returns Locale.getDefault().getCountry(), so the result
         * depends on the JVM's default locale at call time rather than on the constant.
         */
        public String getCountryCode() {
            // ret is definitely assigned only because the switch below ends in a default; without
            // that default this method would not compile.
            String ret;
            switch (this) {
                case Afghanistan:
                    // "AF" is the first string getCountryCode(String) tests, so Afghanistan's
                    // letter round trip costs one comparison.
                    ret = "AF";
                    break;
                case ÅlandIslands:
                    ret = "AX";
                    break;
                case Albania:
                    ret = "AL";
                    break;
                case Algeria:
                    ret = "DZ";
                    break;
                case AmericanSamoa:
                    ret = "AS";
                    break;
                case Andorra:
                    ret = "AD";
                    break;
                case Angola:
                    ret = "AO";
                    break;
                case Anguilla:
                    ret = "AI";
                    break;
                case Antarctica:
                    ret = "AQ";
                    break;
                case AntiguaandBarbuda:
                    ret = "AG";
                    break;
                case Argentina:
                    ret = "AR";
                    break;
                case Armenia:
                    ret = "AM";
                    break;
                case Aruba:
                    ret = "AW";
                    break;
                case Australia:
                    ret = "AU";
                    break;
                case Austria:
                    ret = "AT";
                    break;
                case Azerbaijan:
                    ret = "AZ";
                    break;
                case Bahamas:
                    ret = "BS";
                    break;
                case Bahrain:
                    ret = "BH";
                    break;
                case Bangladesh:
                    ret = "BD";
                    break;
                case Barbados:
                    ret = "BB";
                    break;
                case Belarus:
                    ret = "BY";
                    break;
                case Belgium:
                    ret = "BE";
                    break;
                case Belize:
                    ret = "BZ";
                    break;
                case Benin:
                    ret = "BJ";
                    break;
                case Bermuda:
                    ret = "BM";
                    break;
                case Bhutan:
                    ret = "BT";
                    break;
                case Bolivia:
                    ret = "BO";
                    break;
                case BonaireSintEustatiusandSaba:
                    ret = "BQ";
                    break;
                case BosniaandHerzegovina:
                    ret = "BA";
                    break;
                case Botswana:
                    ret = "BW";
                    break;
                case BouvetIsland:
                    ret = "BV";
                    break;
                case Brazil:
                    ret = "BR";
                    break;
                case BritishIndianOceanTerritory:
                    ret = "IO";
                    break;
                case BruneiDarussalam:
                    ret = "BN";
                    break;
                case Bulgaria:
                    ret = "BG";
                    break;
                case BurkinaFaso:
                    ret = "BF";
                    break;
                case Burundi:
                    ret = "BI";
                    break;
                case CaboVerde:
                    ret = "CV";
                    break;
                case Cambodia:
                    ret = "KH";
                    break;
                case Cameroon:
                    ret = "CM";
                    break;
                case Canada:
                    ret = "CA";
                    break;
                case CaymanIslands:
                    ret = "KY";
                    break;
                case CentralAfricanRepublic:
                    ret = "CF";
                    break;
                case Chad:
                    ret = "TD";
                    break;
                case Chile:
                    ret = "CL";
                    break;
                case China:
                    // "CN" is returned for China. The same letters form the region part of the
                    // LOCALE texts "zh_CN".
                    ret = "CN";
                    break;
                case ChristmasIsland:
                    ret = "CX";
                    break;
                case CocosIslands:
                    ret = "CC";
                    break;
                case Colombia:
                    ret = "CO";
                    break;
                case Comoros:
                    ret = "KM";
                    break;
                case Congo:
                    ret = "CG";
                    break;
                case DemocraticRepublicoftheCongo:
                    ret = "CD";
                    break;
                case CookIslands:
                    ret = "CK";
                    break;
                case CostaRica:
                    ret = "CR";
                    break;
                case IvoryCoast:
                    ret = "CI";
                    break;
                case Croatia:
                    ret = "HR";
                    break;
                case Cuba:
                    ret = "CU";
                    break;
                case Curacao:
                    ret = "CW";
                    break;
                case Cyprus:
                    ret = "CY";
                    break;
                case Czechia:
                    ret = "CZ";
                    break;
                case Denmark:
                    ret = "DK";
                    break;
                case Djibouti:
                    ret = "DJ";
                    break;
                case Dominica:
                    ret = "DM";
                    break;
                case DominicanRepublic:
                    ret = "DO";
                    break;
                case Ecuador:
                    ret = "EC";
                    break;
                case Egypt:
                    ret = "EG";
                    break;
                case ElSalvador:
                    ret = "SV";
                    break;
                case EquatorialGuinea:
                    ret = "GQ";
                    break;
                case Eritrea:
                    ret = "ER";
                    break;
                case Estonia:
                    ret = "EE";
                    break;
                case Ethiopia:
                    ret = "ET";
                    break;
                case FalklandIslands:
                    ret = "FK";
                    break;
                case FaroeIslands:
                    ret = "FO";
                    break;
                case Fiji:
                    ret = "FJ";
                    break;
                case Finland:
                    ret = "FI";
                    break;
                case France:
                    ret = "FR";
                    break;
                case FrenchGuiana:
                    ret = "GF";
                    break;
                case FrenchPolynesia:
                    ret = "PF";
                    break;
                case FrenchSouthernTerritories:
                    ret = "TF";
                    break;
                case Gabon:
                    ret = "GA";
                    break;
                case Gambia:
                    ret = "GM";
                    break;
                case Georgia:
                    ret = "GE";
                    break;
                case Germany:
                    // Germany returns "DE", letters unrelated to the constant name. The same
                    // literal is written separately here and in the if-chain, and the two must
                    // match exactly.
                    ret = "DE";
                    break;
                case Ghana:
                    ret = "GH";
                    break;
                case Gibraltar:
                    ret = "GI";
                    break;
                case Greece:
                    ret = "GR";
                    break;
                case Greenland:
                    ret = "GL";
                    break;
                case Grenada:
                    ret = "GD";
                    break;
                case Guadeloupe:
                    ret = "GP";
                    break;
                case Guam:
                    ret = "GU";
                    break;
                case Guatemala:
                    ret = "GT";
                    break;
                case Guernsey:
                    ret = "GG";
                    break;
                case Guinea:
                    ret = "GN";
                    break;
                case GuineaBissau:
                    ret = "GW";
                    break;
                case Guyana:
                    ret = "GY";
                    break;
                case Haiti:
                    ret = "HT";
                    break;
                case HeardIslandandMcDonaldIslands:
                    ret = "HM";
                    break;
                case HolySee:
                    ret = "VA";
                    break;
                case Honduras:
                    ret = "HN";
                    break;
                case HongKong:
                    ret = "HK";
                    break;
                case Hungary:
                    ret = "HU";
                    break;
                case Iceland:
                    ret = "IS";
                    break;
                case India:
                    ret = "IN";
                    break;
                case Indonesia:
                    ret = "ID";
                    break;
                case Iran:
                    ret = "IR";
                    break;
                case Iraq:
                    ret = "IQ";
                    break;
                case Ireland:
                    ret = "IE";
                    break;
                case IsleofMan:
                    ret = "IM";
                    break;
                case Israel:
                    ret = "IL";
                    break;
                case Italy:
                    ret = "IT";
                    break;
                case Jamaica:
                    ret = "JM";
                    break;
                case Japan:
                    ret = "JP";
                    break;
                case Jersey:
                    ret = "JE";
                    break;
                case Jordan:
                    ret = "JO";
                    break;
                case Kazakhstan:
                    ret = "KZ";
                    break;
                case Kenya:
                    ret = "KE";
                    break;
                case Kiribati:
                    ret = "KI";
                    break;
                case NorthKorea:
                    ret = "KP";
                    break;
                case Korea:
                    ret = "KR";
                    break;
                case Kuwait:
                    ret = "KW";
                    break;
                case Kyrgyzstan:
                    ret = "KG";
                    break;
                case Laos:
                    ret = "LA";
                    break;
                case Latvia:
                    ret = "LV";
                    break;
                case Lebanon:
                    ret = "LB";
                    break;
                case Lesotho:
                    ret = "LS";
                    break;
                case Liberia:
                    ret = "LR";
                    break;
                case Libya:
                    ret = "LY";
                    break;
                case Liechtenstein:
                    ret = "LI";
                    break;
                case Lithuania:
                    ret = "LT";
                    break;
                case Luxembourg:
                    ret = "LU";
                    break;
                case Macao:
                    ret = "MO";
                    break;
                case Macedonia:
                    ret = "MK";
                    break;
                case Madagascar:
                    ret = "MG";
                    break;
                case Malawi:
                    ret = "MW";
                    break;
                case Malaysia:
                    ret = "MY";
                    break;
                case Maldives:
                    ret = "MV";
                    break;
                case Mali:
                    ret = "ML";
                    break;
                case Malta:
                    ret = "MT";
                    break;
                case MarshallIslands:
                    ret = "MH";
                    break;
                case Martinique:
                    ret = "MQ";
                    break;
                case Mauritania:
                    ret = "MR";
                    break;
                case Mauritius:
                    ret = "MU";
                    break;
                case Mayotte:
                    ret = "YT";
                    break;
                case Mexico:
                    ret = "MX";
                    break;
                case Micronesia:
                    ret = "FM";
                    break;
                case Moldova:
                    ret = "MD";
                    break;
                case Monaco:
                    ret = "MC";
                    break;
                case Mongolia:
                    ret = "MN";
                    break;
                case Montenegro:
                    ret = "ME";
                    break;
                case Montserrat:
                    ret = "MS";
                    break;
                case Morocco:
                    ret = "MA";
                    break;
                case Mozambique:
                    ret = "MZ";
                    break;
                case Myanmar:
                    ret = "MM";
                    break;
                case Namibia:
                    ret = "NA";
                    break;
                case Nauru:
                    ret = "NR";
                    break;
                case Nepal:
                    ret = "NP";
                    break;
                case Netherlands:
                    ret = "NL";
                    break;
                case NewCaledonia:
                    ret = "NC";
                    break;
                case NewZealand:
                    ret = "NZ";
                    break;
                case Nicaragua:
                    ret = "NI";
                    break;
                case Niger:
                    ret = "NE";
                    break;
                case Nigeria:
                    ret = "NG";
                    break;
                case Niue:
                    ret = "NU";
                    break;
                case NorfolkIsland:
                    ret = "NF";
                    break;
                case NorthernMarianaIslands:
                    ret = "MP";
                    break;
                case Norway:
                    ret = "NO";
                    break;
                case Oman:
                    ret = "OM";
                    break;
                case Pakistan:
                    ret = "PK";
                    break;
                case Palau:
                    ret = "PW";
                    break;
                case PalestineStateof:
                    ret = "PS";
                    break;
                case Panama:
                    ret = "PA";
                    break;
                case PapuaNewGuinea:
                    ret = "PG";
                    break;
                case Paraguay:
                    ret = "PY";
                    break;
                case Peru:
                    ret = "PE";
                    break;
                case Philippines:
                    ret = "PH";
                    break;
                case Pitcairn:
                    ret = "PN";
                    break;
                case Poland:
                    ret = "PL";
                    break;
                case Portugal:
                    ret = "PT";
                    break;
                case PuertoRico:
                    ret = "PR";
                    break;
                case Qatar:
                    ret = "QA";
                    break;
                case Reunion:
                    ret = "RE";
                    break;
                case Romania:
                    ret = "RO";
                    break;
                case Russia:
                    ret = "RU";
                    break;
                case Rwanda:
                    ret = "RW";
                    break;
                case StBarts:
                    // StBarts returns "BL", the same letters that getCountryCode(String) tests to
                    // select StBarts.
                    ret = "BL";
                    break;
                case SaintHelenaAscensionandTristandaCunha:
                    ret = "SH";
                    break;
                case SaintKittsandNevis:
                    ret = "KN";
                    break;
                case SaintLucia:
                    ret = "LC";
                    break;
                case SaintMartin:
                    ret = "MF";
                    break;
                case SaintPierreandMiquelon:
                    ret = "PM";
                    break;
                case SaintVincentandtheGrenadines:
                    ret = "VC";
                    break;
                case Samoa:
                    ret = "WS";
                    break;
                case SanMarino:
                    ret = "SM";
                    break;
                case SaoTomeandPrincipe:
                    ret = "ST";
                    break;
                case SaudiArabia:
                    ret = "SA";
                    break;
                case Senegal:
                    ret = "SN";
                    break;
                case Serbia:
                    ret = "RS";
                    break;
                case Seychelles:
                    ret = "SC";
                    break;
                case SierraLeone:
                    ret = "SL";
                    break;
                case Singapore:
                    ret = "SG";
                    break;
                case SintMaarten:
                    ret = "SX";
                    break;
                case Slovakia:
                    ret = "SK";
                    break;
                case Slovenia:
                    ret = "SI";
                    break;
                case SolomonIslands:
                    ret = "SB";
                    break;
                case Somalia:
                    ret = "SO";
                    break;
                case SouthAfrica:
                    ret = "ZA";
                    break;
                case SouthGeorgiaandtheSouthSandwichIslands:
                    ret = "GS";
                    break;
                case SouthSudan:
                    ret = "SS";
                    break;
                case Spain:
                    ret = "ES";
                    break;
                case SriLanka:
                    ret = "LK";
                    break;
                case Sudan:
                    ret = "SD";
                    break;
                case Suriname:
                    ret = "SR";
                    break;
                case SvalbardandJanMayen:
                    ret = "SJ";
                    break;
                case Swaziland:
                    ret = "SZ";
                    break;
                case Sweden:
                    ret = "SE";
                    break;
                case Switzerland:
                    // Switzerland returns "CH". The locales DE_CH, FR_CH and IT_CH carry the same
                    // region letters.
                    ret = "CH";
                    break;
                case SyrianArabRepublic:
                    ret = "SY";
                    break;
                case Taiwan:
                    ret = "TW";
                    break;
                case Tajikistan:
                    ret = "TJ";
                    break;
                case Tanzania:
                    ret = "TZ";
                    break;
                case Thailand:
                    ret = "TH";
                    break;
                case TimorLeste:
                    ret = "TL";
                    break;
                case Togo:
                    ret = "TG";
                    break;
                case Tokelau:
                    ret = "TK";
                    break;
                case Tonga:
                    ret = "TO";
                    break;
                case TrinidadandTobago:
                    ret = "TT";
                    break;
                case Tunisia:
                    ret = "TN";
                    break;
                case Turkey:
                    ret = "TR";
                    break;
                case Turkmenistan:
                    ret = "TM";
                    break;
                case TurksandCaicosIslands:
                    ret = "TC";
                    break;
                case Tuvalu:
                    ret = "TV";
                    break;
                case Uganda:
                    ret = "UG";
                    break;
                case Ukraine:
                    ret = "UA";
                    break;
                case UnitedArabEmirates:
                    ret = "AE";
                    break;
                case UnitedKingdomofGreatBritainandNorthernIreland:
                    ret = "GB";
                    break;
                case UnitedStatesMinorOutlyingIslands:
                    ret = "UM";
                    break;
                case UnitedStatesofAmerica:
                    // "US" for UnitedStatesofAmerica. If the JVM default country is also US, ETC
                    // returns the same letters, and getCountryCode(String) would then turn ETC
                    // into UnitedStatesofAmerica.
                    ret = "US";
                    break;
                case Uruguay:
                    ret = "UY";
                    break;
                case Uzbekistan:
                    ret = "UZ";
                    break;
                case Vanuatu:
                    ret = "VU";
                    break;
                case Venezuela:
                    ret = "VE";
                    break;
                case VietNam:
                    ret = "VN";
                    break;
                case BritishVirginIslands:
                    ret = "VG";
                    break;
                case UnitedStatesVirginIslands:
                    ret = "VI";
                    break;
                case WallisandFutuna:
                    ret = "WF";
                    break;
                case WesternSahara:
                    ret = "EH";
                    break;
                case Yemen:
                    ret = "YE";
                    break;
                case Zambia:
                    ret = "ZM";
                    break;
                case Zimbabwe:
                    ret = "ZW";
                    break;
                default:
                    // ETC reaches this branch. The result is whatever country the default locale
                    // carries at this moment, which may be a code listed in this class, so a round
                    // trip through getCountryCode(String) can turn ETC into a real country.
                    ret = Locale.getDefault().getCountry();
            }
            // Every branch assigns ret, so a value is always returned.
            return ret;
        }
    }
}
