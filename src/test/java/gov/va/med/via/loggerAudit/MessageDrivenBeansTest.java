/*
 * Integration tests for the audit and logger queues. An embedded EJB container runs against an
 * in-memory H2 database, and each test sends an object message through the container's ActiveMQ
 * broker, then polls the database for the stored row. The container, connection and session are
 * opened once and shared by all tests.
 */
package gov.va.med.via.loggerAudit;

import static org.junit.Assert.*;

import gov.va.med.via.audit.AuditRequest;

import java.io.Serializable;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.ejb.embeddable.EJBContainer;
import javax.jms.Connection;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQTextMessage;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MessageDrivenBeansTest
{
	private static EJBContainer container;
	private static Connection connection;
	private static Session session;

	@BeforeClass
	public static void start() throws Exception
	{
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between the short connections that
		// sendAndRead opens.
		System.setProperty( "via.jdbc.url", "jdbc:h2:mem:via;DB_CLOSE_DELAY=-1" );
		container = EJBContainer.createEJBContainer();
		// create=false joins the broker the container already started instead of creating a
		// separate, empty one.
		connection = new ActiveMQConnectionFactory( "vm://localhost?create=false" ).createConnection();
		connection.start();
		session = connection.createSession( false, Session.AUTO_ACKNOWLEDGE );
	}

	@AfterClass
	public static void stop() throws Exception
	{
		connection.close();
		container.close();
	}

	private static void send( String queue, Serializable object ) throws Exception
	{
		session.createProducer( session.createQueue( queue ) ).send( session.createObjectMessage( object ) );
	}

	private static String sendAndRead( String queue, Serializable object, String query ) throws Exception
	{
		send( queue, object );
		// Polls up to 100 times, sleeping 100 ms after each miss, so it waits about ten seconds
		// before returning null.
		for( int i = 0; i < 100; i++, Thread.sleep( 100 ) )
		{
			// Query errors are ignored because the table may not exist until the container has
			// created the schema.
			try( java.sql.Connection db = DriverManager.getConnection( "jdbc:h2:mem:via" ) )
			{
				ResultSet row = db.createStatement().executeQuery( query );
				if( row.next() )
				{
					return row.getString( 1 );
				}
			}
			catch( SQLException tableNotCreatedYet )
			{
			}
		}
		return null;
	}

	@Test
	public void storesAuditRequest() throws Exception
	{
		AuditRequest request = new AuditRequest();
		request.setRequestingApp( "VistA-App" );
		request.setCategory( "patient-lookup" );
		assertEquals( "VistA-App/patient-lookup", sendAndRead( "jms/via/AuditQueue", request,
				"select requestingApp || '/' || category from AuditRequest" ) );
	}

	@Test
	public void unstoredAuditRequestIsNotLost() throws Exception
	{
		AuditRequest request = new AuditRequest();
		// A 256-character blank category is one more than the default 255-character string column,
		// so storing should fail and the message should end up in the broker's default dead-letter
		// queue.
		request.setCategory( String.format( "%256s", "" ) );
		send( "jms/via/AuditQueue", request );
		assertNotNull( session.createConsumer( session.createQueue( "ActiveMQ.DLQ" ) ).receive( 30000 ) );
	}

	@Test
	public void storesLoggingEventAsApplicationLogEvent() throws Exception
	{
		// Set before the event is built so its serialized copy carries the requestingApp MDC
		// value.
		MDC.put( "requestingApp", "VistA-App" );
		LoggingEvent event = new LoggingEvent( null, Logger.getLogger( "via.service" ), Level.WARN, "disk low", null );
		assertEquals( "via.service/VistA-App/WARN/disk low/" + event.getTimeStamp(), sendAndRead( "jms/via/LoggerQueue", event,
				"select category || '/' || requestingApp || '/' || level || '/' || message || '/' || timeStamp from ApplicationLogEvent" ) );
	}

	@Test
	public void unreadableMessageIsLoggedNotThrown()
	{
		// A text message carries no object; the test passes only if onMessage returns without
		// throwing.
		new AuditRequestMessageDrivenBean().onMessage( new ActiveMQTextMessage() );
		new LoggerMessageDrivenBean().onMessage( new ActiveMQTextMessage() );
	}
}
