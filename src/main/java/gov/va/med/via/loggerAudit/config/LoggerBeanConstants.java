/*
 * Declares a single string constant naming a bean factory context identifier.
 */
package gov.va.med.via.loggerAudit.config;

public class LoggerBeanConstants
{
	public final static String PRIMARY_CONTEXT_ID = "gov.va.med.via.loggerAudit.loggerMessageBeanFactory";	
}
