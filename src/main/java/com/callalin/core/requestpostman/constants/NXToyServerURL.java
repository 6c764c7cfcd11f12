/*
 * Holds the selected server environment in one mutable static field that starts as Live, and
 * resolves the page and web shop base URLs from it. setServerEnvironments and setLocalServerURL
 * change the selection, and every later getPageServerURL or getWebshopServerURL call switches on
 * the new value. The Local URLs are the only non-final URL fields, and setLocalServerURL replaces
 * them.
 */
package com.callalin.core.requestpostman.constants;

import com.callalin.core.log.NXLog;

public class NXToyServerURL
{
    /**
     * Instances hold no state. Constructing one only logs the current environment's name.
     */
    public NXToyServerURL()
    {
        NXLog.debug("Server URL is " + SERVER_ENVIRONMENTS.getValue() );
    }

    public static ServerEnvironments getServerEnvironments()
    {
        return SERVER_ENVIRONMENTS;
    }

    public static void setServerEnvironments( ServerEnvironments serverEnvironments )
    {
        SERVER_ENVIRONMENTS = serverEnvironments;
    }

    /**
     * Selects the Local environment with its page and web shop URLs on one server on this machine
     * (manifest meta-data com.callalin.platform.LocalServer, read when the SDK starts).
     */
    public static void setLocalServerURL( String localServerURL )
    {
        // Both bases become the same URL, and the environment switches to Local so both getters
        // return it. A later setServerEnvironments(Local) keeps these URLs.
        LOCAL_PAGE_URL = localServerURL;
        LOCAL_WEBSHOP_URL = localServerURL;
        SERVER_ENVIRONMENTS = ServerEnvironments.Local;
    }

    public static String getPageServerURL()
	{
        String pageServerURL;
        // Each environment maps to its own constant, and Local reads the mutable field. After
        // setServerEnvironments(null), this switch throws NullPointerException instead of reaching
        // default.
        switch ( SERVER_ENVIRONMENTS )
        {
        case Live:
            pageServerURL = LIVE_PAGE_URL;
            break;
        case Stage:
            pageServerURL = STAGE_PAGE_URL;
            break;
        case Development:
            pageServerURL = DEVELOPMENT_PAGE_URL;
            break;
        case Local:
            pageServerURL = LOCAL_PAGE_URL;
            break;
        default:
            pageServerURL = LIVE_PAGE_URL;
            break;
        }

		return pageServerURL;
	}

    private static final String LIVE_PAGE_URL = "https://m-page.vendor.example";
    private static final String STAGE_PAGE_URL = "http://alpha-page.mp.vendor.example";
    private static final String DEVELOPMENT_PAGE_URL = "https://mt-page.vendor.example";
	/**
	 * Not final, so setLocalServerURL can replace it. Until then, Local resolves to the stage page
	 * URL.
	 */
	private static String LOCAL_PAGE_URL = STAGE_PAGE_URL;

    public static String getWebshopServerURL()
    {
        String WebShop_URL;
        switch ( SERVER_ENVIRONMENTS )
        {
        case Live:
            WebShop_URL = LIVE_WEBSHOP_URL;
            break;
        case Stage:
            WebShop_URL = STAGE_WEBSHOP_URL;
            break;
        case Development:
            WebShop_URL = DEVELOPMENT_WEBSHOP_URL;
            break;
        case Local:
            WebShop_URL = LOCAL_WEBSHOP_URL;
            break;
        default:
            WebShop_URL = LIVE_WEBSHOP_URL;
            break;
        }

        return WebShop_URL;
    }

    private static final String LIVE_WEBSHOP_URL = "https://shop.mp.vendor.example";
    private static final String STAGE_WEBSHOP_URL = "http://alpha-shop.mp.vendor.example";
    private static final String DEVELOPMENT_WEBSHOP_URL = "https://dev-shop.mp.vendor.example";
	private static String LOCAL_WEBSHOP_URL = STAGE_PAGE_URL;



    public enum ServerEnvironments
    {
   		Live( "Live" ),
   		Stage( "Stage" ),
   		Development( "Development" ),
   		Local( "Local" );

   		/**
   		 * The name the constructor writes to the debug log.
   		 */
   		private String value;

   		private ServerEnvironments( String value )
   		{
   			this.value = value;
   		}

   		public String getValue()
   		{
   			return this.value;
   		}
   	}

   	/**
   	 * Read only when methods run, so declaring it after the other statics still gives every getter
   	 * Live until a setter changes it.
   	 */
   	private static ServerEnvironments SERVER_ENVIRONMENTS = ServerEnvironments.Live;
}
