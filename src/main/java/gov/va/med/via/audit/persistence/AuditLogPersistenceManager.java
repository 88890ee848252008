/*
 * Contract for storing one audit request, with no tie to a particular persistence mechanism.
 */
package gov.va.med.via.audit.persistence;

import gov.va.med.via.audit.AuditRequest;

public interface AuditLogPersistenceManager
{
	void storeAuditLog( AuditRequest auditRequest );
}
