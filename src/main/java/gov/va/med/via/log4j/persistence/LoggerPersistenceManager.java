/*
 * Contract for storing one converted log event; the Hibernate class implements it.
 */
package gov.va.med.via.log4j.persistence;

import gov.va.med.via.log4j.ApplicationLogEvent;

public interface LoggerPersistenceManager
{
	void persistApplicationLogEvent( ApplicationLogEvent applicationLogEvent );
}
