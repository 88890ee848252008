/*
 * Consumes queued JMS object messages carrying audit requests and persists each one through a
 * persistence manager looked up from a Spring context. The container calls setAppContext after
 * construction to build that context and fetch the manager, then calls onMessage for each
 * delivery, and calls closeAppContext before the instance is discarded. So onMessage relies on
 * setAppContext having run first. Failures are logged, and the transaction is rolled back only
 * when the payload was read.
 */
package gov.va.med.via.loggerAudit;

import gov.va.med.via.audit.AuditRequest;
import gov.va.med.via.audit.persistence.AuditLogPersistenceManager;
import gov.va.med.via.exceptionframework.LogMessageUtil;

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
import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

@MessageDriven(mappedName = "jms/via/AuditQueue",
		activationConfig = { 
		@ActivationConfigProperty(propertyName ="destinationType", propertyValue = "javax.jms.Queue"),
		@ActivationConfigProperty(propertyName ="destination", propertyValue = "jms/via/AuditQueue"),
        @ActivationConfigProperty(propertyName = "connectionFactoryJndiName",	propertyValue = "jms/via/LoggerAuditConnectionFactory"),
        @ActivationConfigProperty(propertyName = "subscriptionDurability", propertyValue = "Durable")
		})

public class AuditRequestMessageDrivenBean implements MessageListener 
{
    protected final Log logger = LogFactory.getLog(getClass());
    private AuditLogPersistenceManager hibernateAuditLogPersistenceManager;
    @Resource private MessageDrivenContext messageDrivenContext;
    private ClassPathXmlApplicationContext appContext;
    
	@PostConstruct
	public void setAppContext()
	{
		String[] configs = {"classpath:gov/va/med/via/loggerAudit/config/weblogicLoggerContext.xml"};
		// The chained assignment keeps the context in a field so closeAppContext can close it,
		// while the same object serves as the bean factory; each bean instance builds its own
		// context.
		BeanFactory beanFactory = appContext = new ClassPathXmlApplicationContext( configs );
		hibernateAuditLogPersistenceManager = (AuditLogPersistenceManager) beanFactory
				.getBean("hibernateAuditLogPersistenceManager");
	}

	@PreDestroy
	public void closeAppContext()
	{
		appContext.close();
	}

	@TransactionAttribute(value=TransactionAttributeType.REQUIRED)
    public void onMessage(Message requestAuditInformation) 
    {
        // These placeholders go into the error log when the message cannot be read as an
        // AuditRequest.
        String requestingApp = "Uncaptured-App-Name";
        String category = "Uncaptured-Category";
        AuditRequest auditRequest = null;

        try
        {
            ObjectMessage objectMessage = (ObjectMessage) requestAuditInformation;
            auditRequest = (AuditRequest)objectMessage.getObject();
            requestingApp = auditRequest.getRequestingApp();
            category = auditRequest.getCategory();
            
            hibernateAuditLogPersistenceManager.storeAuditLog(auditRequest);
        }
        catch( Exception e )
        {
            logger.error( LogMessageUtil.buildMessage( category, requestingApp, "Error auditing request message. ", e ), e);
            if( auditRequest != null )
            {
                // This is reached only after the payload was deserialized, so a failed store rolls
                // back the container transaction and the message receipt with it. When the cast or
                // getObject fails, no rollback is requested and the message is consumed after
                // logging.
                messageDrivenContext.setRollbackOnly();
            }
        }
    }
}
