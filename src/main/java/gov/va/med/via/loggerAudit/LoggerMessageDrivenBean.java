/*
 * Consumes queued JMS object messages holding log4j logging events, wraps each in an
 * ApplicationLogEvent and persists it through a manager looked up from a Spring context.
 * setAppContext, run by the container after construction, builds the context and fetches the
 * manager. onMessage handles each delivery, and closeAppContext closes the context before the
 * instance is dropped. Errors are logged rather than rethrown.
 */
package gov.va.med.via.loggerAudit;

import gov.va.med.via.exceptionframework.LogMessageUtil;
import gov.va.med.via.log4j.ApplicationLogEvent;
import gov.va.med.via.log4j.persistence.LoggerPersistenceManager;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;
import javax.ejb.ActivationConfigProperty;
import javax.ejb.MessageDriven;
import javax.ejb.MessageDrivenContext;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.spi.LoggingEvent;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

@MessageDriven(mappedName = "jms/via/LoggerQueue",
		activationConfig = { 
		@ActivationConfigProperty(propertyName ="destinationType", propertyValue = "javax.jms.Queue"),
		@ActivationConfigProperty(propertyName ="destination", propertyValue = "jms/via/LoggerQueue"),
        @ActivationConfigProperty(propertyName = "connectionFactoryJndiName",	propertyValue = "jms/via/LoggerAuditConnectionFactory"),
        @ActivationConfigProperty(propertyName = "subscriptionDurability", propertyValue = "Durable")
		})

public class LoggerMessageDrivenBean implements MessageListener 
{
    protected final Log logger = LogFactory.getLog(getClass());
    private LoggerPersistenceManager loggerPersistenceManager;
    @Resource private MessageDrivenContext messageDrivenContext;
    private ClassPathXmlApplicationContext appContext;
	
	@PostConstruct
	public void setAppContext()
	{
		String[] configs = {"classpath:gov/va/med/via/loggerAudit/config/weblogicLoggerContext.xml" };
		// Keeps the context in a field for closeAppContext and uses it as the bean factory; every
		// instance loads its own context from the same XML file as the audit bean.
		BeanFactory beanFactory = appContext = new ClassPathXmlApplicationContext( configs );
		loggerPersistenceManager = (LoggerPersistenceManager) beanFactory.getBean("loggerPersistenceManager");
	}

	@PreDestroy
	public void closeAppContext()
	{
		appContext.close();
	}
	
	@TransactionAttribute(value=TransactionAttributeType.REQUIRED)
    public void onMessage(Message message) 
    {
        ApplicationLogEvent appLogEvent = null;
        
        try
        {
            ObjectMessage objectMessage = (ObjectMessage) message;
            LoggingEvent logEvent = (LoggingEvent)objectMessage.getObject();
            // Wrapping before persisting lets the error log use the event's category and
            // requesting app once the conversion has succeeded.
            appLogEvent = new ApplicationLogEvent( logEvent );
            
            loggerPersistenceManager.persistApplicationLogEvent(appLogEvent);
        }
        catch( Exception e )
        {
            // appLogEvent is still null when the message could not be read
            logger.error( LogMessageUtil.buildMessage( appLogEvent != null ? appLogEvent.getCategory() : "Uncaptured-Category",
                    appLogEvent != null ? appLogEvent.getRequestingApp() : "Uncaptured-App-Name",
                    "Error proccessing JMS Appender log event. ", e ), e);
            // Rollback is requested only when the event was wrapped, so a failed persist undoes
            // receipt of the message in the container transaction. A message that is not an
            // ObjectMessage holding a LoggingEvent is only logged and consumed.
            if( appLogEvent != null )
            {
                messageDrivenContext.setRollbackOnly();
            }
        }
    }
}
