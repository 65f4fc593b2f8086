package org.britenor.gl.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One line of a document template: a summary and a subject, either of which may be empty.
 */
@Entity
@Table(name="fm_tbl_accdoctemplatedetail",catalog="stfoa")
public class AccDocTemplateDetail implements Serializable {

	/**
	 * Keep this value as long as the fields stay compatible with instances serialized earlier.
	 */
	private static final long serialVersionUID = -7215764684095071686L;
	private long id;
	private long templateId;
	private int lineNum;
	private String summary;
	private long subjectId;

	/**
	 * The id has no generator, so callers must assign a unique value before saving.
	 */
	@Id
	@Column(name="ID",unique=true,nullable=false)
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * A plain id rather than a mapped association, so the template has to be loaded separately.
	 */
	@Column(name="TemplateId",nullable=false)
	public long getTemplateId() {
		return templateId;
	}
	public void setTemplateId(long templateId) {
		this.templateId = templateId;
	}
	/**
	 * Row number in the document the template was made from; gaps are kept.
	 */
	@Column(name="LineNum",nullable=false)
	public int getLineNum() {
		return lineNum;
	}
	public void setLineNum(int lineNum) {
		this.lineNum = lineNum;
	}
	/**
	 * An empty summary may be null here, while an empty subject is stored as 0 because SubjectId
	 * is not nullable.
	 */
	@Column(name="Summary",length=200)
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	/**
	 * 0 when the line has no subject.
	 */
	@Column(name="SubjectId",nullable=false)
	public long getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

}
