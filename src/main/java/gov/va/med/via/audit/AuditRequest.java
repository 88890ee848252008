/*
 * JPA entity holding one audit request; it is Serializable so it can be sent as a JMS object
 * message before being stored.
 */
package gov.va.med.via.audit;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class AuditRequest implements Serializable
{
	/**
	 * Null until a save assigns the generated key.
	 */
	@Id @GeneratedValue private Long id;
	private String requestingApp;
	private String category;

	public String getRequestingApp()
	{
		return requestingApp;
	}

	public void setRequestingApp( String requestingApp )
	{
		this.requestingApp = requestingApp;
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory( String category )
	{
		this.category = category;
	}
}
