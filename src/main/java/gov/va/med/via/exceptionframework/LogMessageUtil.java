/*
 * Formats a log line such as "[cat] [app] failed: " followed directly by the throwable's toString,
 * with no separator added.
 */
package gov.va.med.via.exceptionframework;

public class LogMessageUtil
{
	public static String buildMessage( String category, String requestingApp, String message, Throwable e )
	{
		return "[" + category + "] [" + requestingApp + "] " + message + e;
	}
}
