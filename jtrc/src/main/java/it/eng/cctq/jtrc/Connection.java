package it.eng.cctq.jtrc;

import java.util.Set;

/**
 * Each tracker backend supplies its own implementation, obtained from TrackerDriver.connect.
 */
public interface Connection {
	
	/**
	 * The issue is returned rather than changed in place, so callers should use the returned
	 * object.
	 */
	public Issue createIssue(Issue issueToCreate);
	
	public void updateIssue(Issue issueToUpdate);
	
	/**
	 * Issues are identified by tracker id here, not by the Issue object.
	 */
	public void deleteIssue(String trackerIssueId);
	
	public Set<Issue> findByActionPoint(String actionPoint);
	
	public Set<Issue> findByAssignee(String assignee);
	
	public Set<Issue> findClosed();
	
	public Set<Issue> findAssigned();
	
	public Set<Issue> findNew();
	
	public Set<Issue> listAllIssues();
	
	public Set<Issue> listRequirements();
	
	public Set<Issue> listBugs();
	
	public Set<Issue> listChangeRequests();
	
	public Issue getIssueByTrackerId(String trackerIssueId);
	
	public IssueType[] getIssueTypesForProject(String project);
	
	/**
	 * Add a new issue type.
	 * 
	 * @param project the project to which the issue type is to be added
	 * @param issueType the name of the issue type to be added
	 * 
	 * @return the created issue type
	 */
	public IssueType createIssueType(String project, String issueType);

}
