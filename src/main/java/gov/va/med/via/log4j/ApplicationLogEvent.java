/*
 * JPA entity that flattens a log4j LoggingEvent into storable columns: the logger name, the
 * requestingApp MDC value, the level name, the rendered message and the timestamp.
 */
package gov.va.med.via.log4j;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.apache.log4j.spi.LoggingEvent;

@Entity
public class ApplicationLogEvent
{
	@Id @GeneratedValue private Long id;
	private String category;
	private String requestingApp;
	private String level;
	private String message;
	private long timeStamp;

	/**
	 * No-argument constructor that JPA needs to instantiate loaded rows.
	 */
	ApplicationLogEvent()
	{
	}

	public ApplicationLogEvent( LoggingEvent event )
	{
		category = event.getLoggerName();
		requestingApp = (String) event.getMDC( "requestingApp" );
		// Assumes the event has a level; a null level throws here.
		level = event.getLevel().toString();
		message = event.getRenderedMessage();
		timeStamp = event.getTimeStamp();
	}

	public String getCategory()
	{
		return category;
	}

	public String getRequestingApp()
	{
		return requestingApp;
	}
}
