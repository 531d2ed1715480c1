/*
 * Holds one tracker issue as a serializable data object that Connection methods take in and
 * return. The constructors check type, subject and project, trim the subject and stamp the
 * creation date, so those three fields are set from the start. Tracker id and assignee setters
 * trim their input and ignore null or blank values. The other setters store what they are given
 * unchanged, including null.
 */
package it.eng.cctq.jtrc;

import java.io.Serializable;
import java.util.Date;

public class Issue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String trackerId;
	
	private String trackerKey;
	
	private String priority;
	
	private IssueType type;
	
	private String subject;
	
	private String description;
	
	private String state;
	
	private IssueResolution resolution;
	
	private String reporter;
	
	private String assignee;
	
	private String customFieldName;
	
	private String customFieldValue;
	
	private String projectReference;
	
	private Date creationDate;
	
	private Date dueDate;

	private String url;

	/**
	 * Null type, subject or project throws NullPointerException; a blank subject or project throws
	 * IllegalArgumentException.
	 */
	public Issue(IssueType issueType, String issueSubject, String project) {
        if (issueType == null)
            throw new NullPointerException("Issue type cannot be null");
        if (issueSubject == null)
            throw new NullPointerException("Issue subject cannot be null");
        // Null is checked before blankness, so a null subject gives NullPointerException while "
        // " gives IllegalArgumentException.
        if (issueSubject != null && issueSubject.trim().isEmpty())
            throw new IllegalArgumentException("Issue subject cannot be empty");
        if (project == null)
            throw new NullPointerException("Issue project cannot be null");
        if (project != null && project.trim().isEmpty())
            throw new IllegalArgumentException("Issue project cannot be empty");

		this.type = issueType;
		// The subject is stored trimmed, so " Login fails " becomes "Login fails".
		this.subject = issueSubject.trim();
		// Unlike the subject, the project is stored untrimmed, so " P1 " keeps its spaces.
		this.projectReference = project;
		// There is no setter for the creation date, so it always holds the local time at which
		// this object was built.
		this.creationDate = new Date();
	}
	
	public Issue(IssueType issueType, String issueSubject, String project, String reporter, String cusFieldName, String cusFieldVal) {
		// Delegating here keeps the same type, subject and project checks. Reporter and the custom
		// field name and value may still be null.
		this(issueType, issueSubject, project);
		this.reporter = reporter;
		this.customFieldName = cusFieldName;
		this.customFieldValue = cusFieldVal;
	}
	
	public void setTrackerId(String id) {
		// A null or blank id leaves any earlier id in place. For example, setTrackerId("  ")
		// changes nothing, while " 42 " is stored as "42".
		if(id != null && !id.trim().isEmpty()) {
			this.trackerId = id.trim();
		}
	}
	
	public String getTrackerId() {
		return this.trackerId;
	}

	public IssueType getType() {
		return this.type;
	}

	public String getSubject() {
		return this.subject;
	}
	
	public void setDescription(String text) {
		this.description = text;
	}
	
	public String getDescription() {
		return this.description;
	}

	public String getState() {
		return this.state;
	}

	/**
	 * The resolution stays null until this is called. Nothing maps null to UNRESOLVED.
	 */
	public void resolve(IssueResolution resolution) {
		this.resolution = resolution;
	}

	public IssueResolution getResolution() {
		return this.resolution;
	}

	public void assignTo(String person) {
		// As with the tracker id, null or blank input is ignored, so this method cannot clear an
		// existing assignee.
		if (person != null && !person.trim().isEmpty()) {
			this.assignee = person.trim();
		}
	}

	public String getAssignee() {
		return this.assignee;
	}

	/**
	 * The state is free text stored without checks, and it is null until first set.
	 */
	public void modifyState(String newState) {
		this.state = newState;
	}

	public String getProject() {
		return this.projectReference;
	}

	public Date getCreationDate() {
		return this.creationDate;
	}

	public void setDueDate(Date date) {
		this.dueDate = date;
	}

	public Date getDueDate() {
		return this.dueDate;
	}

	public void setUrl(String issueUrl) {
		this.url = issueUrl;
	}

	public String getUrl() {
		return this.url;
	}
	
	public String getTrackerKey() {
		return trackerKey;
	}
	
	public void setTrackerKey(String key) {
		this.trackerKey = key;
	}

	/**
	 * Get the priority of the issue.
	 * 
	 * @return the issue priority. Can be <code>null</code>
	 */
	public String getPriority() {
		return this.priority;
	}
	
	/**
	 * Set a new issue priority.
	 * 
	 * @param priority the new issue priority. Can be <code>null</code>
	 */
	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getReporter() {
		return reporter;
	}

	public void setReporter(String reporter) {
		this.reporter = reporter;
	}
	
	public String getCustomFieldName() {
		return customFieldName;
	}

	public void setCustomFieldName(String customFieldName) {
		this.customFieldName = customFieldName;
	}

	public String getCustomFieldValue() {
		return customFieldValue;
	}

	public void setCustomFieldValue(String customFieldValue) {
		this.customFieldValue = customFieldValue;
	}
	
}
