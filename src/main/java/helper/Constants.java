/*
 * Holds the fixed values the SOAP client and link-building code share: expiration minutes, service
 * address, namespace and page links.
 */
package helper;

public class Constants {
    /**
     * Sent as a string for every expirationMinutes parameter.
     */
    public static final String EXPIRATION_MINUTES        = "20";
    /**
     * The web service's address; the system property soap.address points the app at another one.
     */
    public static final String SOAP_ADDRESS              = System.getProperty("soap.address", "https://ws.survey-portal.example/service.asmx");
    public static final String WSDL_TARGET_NAMESPACE     = "https://ws.survey-portal.example/";
    /**
     * Ends with a language parameter, so a language ID must be appended.
     */
    public static final String TERMS_LINK                = "https://survey-portal.example/policy.aspx?LID=";
    public static final String PERSONAL_AGREEMENT_LINK   = "https://survey-portal.example/privateAgreement.aspx?LID=";
    public static final String LINECHART_LINK            = "https://survey-portal.example/lineamchart.aspx";
}
