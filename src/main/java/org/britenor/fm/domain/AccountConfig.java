/*
 * Maps the per-account settings row of fm_tbl_accountconfig onto a flat bean of primitive fields:
 * document-entry switches, print layout sizes and a series of subject links. Annotations on the
 * getters make Hibernate use property access, so the getter and setter names, not the field names,
 * define the property names that HQL uses. Periods, currency and subjects are stored as raw long
 * ids rather than associations, so Hibernate neither loads nor checks any of them. Because every
 * column is a primitive, a new instance starts with 0 and false everywhere, which reads as "not
 * started" and "not set".
 */
package org.britenor.fm.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Settings of one account, keyed by the account id: created by initAccount, the GL part set by
 * startGL and saveProfile("GL"), the FA part by startFA and saveProfile("FA"). Subject ids are
 * plain ids, 0 when not set.
 */
@Entity
@Table(name = "fm_tbl_accountconfig", catalog = "stfoa")
public class AccountConfig implements Serializable {

	/**
	 * This value is fixed, so serialized instances keep deserializing after compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = 1192536841786171500L;
	/**
	 * Holds the same value as Account.id, but as a plain long rather than an association, so
	 * nothing in this mapping links the two rows or loads the Account.
	 */
	private long accountId;
	private int accountSystemId;
	private boolean isSubjectPreset;
	private String subjectCodeRule;
	private long localeCurrencyId;
	private long glBegPeriodId;
	private long faBegPeriodId;
	private boolean cashierSignControl;
	private boolean uncheckedDocAllowKeep;
	private boolean deficitControl;
	/**
	 * A short code stored as it is; nothing in this class restricts which values are valid.
	 */
	private short docCodeGenerateType;
	private boolean docOrderControl;
	private boolean autoFillBrokenNo;
	private boolean allowViewOtherDoc;
	private boolean allowModifyOtherDoc;
	private boolean checkDocAuthToUser;
	private boolean makeDocAuthToSubject;
	/**
	 * The print sizes are ints with no bounds: 0 on a new instance and stored unchanged by the
	 * setters.
	 */
	private int printAccDocLineNumPerPage;
	private int printAccDocSummaryWidth;
	private int printAccDocSubjectWidth;
	private int printAccDocMoneyWidth;
	private int printBookLineNumPerPage;
	private int printBookSummaryWidth;
	private int printBookMoneyWidth;
	private int printBookSubjectCodeWidth;
	private int printBookSubjectNameWidth;
	private int printBookCurrencyWidth;
	private int printBookAmountWidth;
	private int printBookAssCodeWidth;
	private int printBookAssNameWidth;
	private boolean faMustCheck;
	/**
	 * Like every subject link below, this is 0 on a new instance, which is the value that marks
	 * the link as not set.
	 */
	private long faCheckSubjectId;
	private long faDepreCheckSubjectId;
	private boolean faAllowCloseNonCheck;
	private boolean faMakeDocAfterBiz;
	private boolean faMakeDocBeforeClose;
	private long faSubjectId;
	private long faDepreSubjectId;
	private long faImpairSubjectId;
	private long faImpairOppSubjectId;
	private long faDeductibleTaxSubjectId;
	private long faClearSubjectId;

	/**
	 * The id is the account id itself; AccountConfigDAO.findById takes the account id.
	 */
	@Id
	@Column(name = "AccountId", unique = true, nullable = false)
	public long getAccountId() {
		// The key is assigned rather than generated, so the account id must be set before the
		// first save.
		return this.accountId;
	}

	/**
	 * Changing the id of an instance that Hibernate already manages alters its primary key, which
	 * Hibernate rejects at flush.
	 */
	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	/**
	 * Index of the accounting system chosen at initialisation.
	 */
	@Column(name = "AccountSystemId", nullable = false)
	public int getAccountSystemId() {
		return this.accountSystemId;
	}

	/**
	 * Any int is accepted; no range is checked here.
	 */
	public void setAccountSystemId(int accountSystemId) {
		this.accountSystemId = accountSystemId;
	}

	/**
	 * Whether initialisation copied the preset subjects.
	 */
	@Column(name = "IsSubjectPreset", nullable = false)
	public boolean getIsSubjectPreset() {
		// Hibernate and HQL see this property as isSubjectPreset, taken from the
		// getIsSubjectPreset/setIsSubjectPreset pair, so renaming either method breaks the
		// mapping.
		return this.isSubjectPreset;
	}

	public void setIsSubjectPreset(boolean isSubjectPreset) {
		this.isSubjectPreset = isSubjectPreset;
	}

	/**
	 * Lengths of the subject code levels joined by "-", for example "4-2-2-2".
	 */
	@Column(name = "SubjectCodeRule", nullable = false, length = 50)
	public String getSubjectCodeRule() {
		// Read as level lengths, "4-2-2-2" gives full codes of 4, 6, 8 and 10 characters at levels
		// one to four.
		return this.subjectCodeRule;
	}

	/**
	 * The setter stores the rule without parsing it; the column caps it at 50 characters.
	 */
	public void setSubjectCodeRule(String subjectCodeRule) {
		this.subjectCodeRule = subjectCodeRule;
	}

	/**
	 * The currency is held as an id only, like the other references, so a wrong id is not caught
	 * by the mapping.
	 */
	@Column(name = "LocaleCurrencyId", nullable = false)
	public long getLocaleCurrencyId() {
		return this.localeCurrencyId;
	}

	public void setLocaleCurrencyId(long localeCurrencyId) {
		this.localeCurrencyId = localeCurrencyId;
	}

	/**
	 * Start period of the general ledger; 0 while GL is not started.
	 */
	@Column(name = "GLBegPeriodId", nullable = false)
	public long getGlBegPeriodId() {
		// Stored as a bare period id, so the start period's dates come from loading the Period
		// separately.
		return this.glBegPeriodId;
	}

	/**
	 * Setting a non-zero id is what moves GL out of the not-started state; setting 0 back makes it
	 * read as not started again.
	 */
	public void setGlBegPeriodId(long glBegPeriodId) {
		this.glBegPeriodId = glBegPeriodId;
	}

	/**
	 * Start period of fixed assets; 0 while FA is not started.
	 */
	@Column(name = "FABegPeriodId", nullable = false)
	public long getFaBegPeriodId() {
		return this.faBegPeriodId;
	}

	/**
	 * As with GL, only zero versus non-zero matters here, and the value is not compared with
	 * glBegPeriodId.
	 */
	public void setFaBegPeriodId(long faBegPeriodId) {
		this.faBegPeriodId = faBegPeriodId;
	}

	/**
	 * This and the following switches are boolean properties read through getX rather than isX;
	 * property access accepts either, so the HQL names match the field names.
	 */
	@Column(name = "CashierSignControl", nullable = false)
	public boolean getCashierSignControl() {
		return this.cashierSignControl;
	}

	public void setCashierSignControl(boolean cashierSignControl) {
		this.cashierSignControl = cashierSignControl;
	}

	@Column(name = "UncheckedDocAllowKeep", nullable = false)
	public boolean getUncheckedDocAllowKeep() {
		return this.uncheckedDocAllowKeep;
	}

	public void setUncheckedDocAllowKeep(boolean uncheckedDocAllowKeep) {
		this.uncheckedDocAllowKeep = uncheckedDocAllowKeep;
	}

	@Column(name = "DeficitControl", nullable = false)
	public boolean getDeficitControl() {
		// A new instance has false here until a caller sets it.
		return this.deficitControl;
	}

	public void setDeficitControl(boolean deficitControl) {
		this.deficitControl = deficitControl;
	}

	/**
	 * Mapped as a short column; widening the field to int would need the column type to change
	 * with it.
	 */
	@Column(name = "DocCodeGenerateType", nullable = false)
	public short getDocCodeGenerateType() {
		return this.docCodeGenerateType;
	}

	/**
	 * Any short is accepted, negative values included.
	 */
	public void setDocCodeGenerateType(short docCodeGenerateType) {
		this.docCodeGenerateType = docCodeGenerateType;
	}

	@Column(name = "DocOrderControl", nullable = false)
	public boolean getDocOrderControl() {
		return this.docOrderControl;
	}

	public void setDocOrderControl(boolean docOrderControl) {
		this.docOrderControl = docOrderControl;
	}

	/**
	 * No link between docOrderControl and autoFillBrokenNo is enforced here; each is stored on its
	 * own.
	 */
	@Column(name = "AutoFillBrokenNo", nullable = false)
	public boolean getAutoFillBrokenNo() {
		return this.autoFillBrokenNo;
	}

	public void setAutoFillBrokenNo(boolean autoFillBrokenNo) {
		this.autoFillBrokenNo = autoFillBrokenNo;
	}

	@Column(name = "AllowViewOtherDoc", nullable = false)
	public boolean getAllowViewOtherDoc() {
		return this.allowViewOtherDoc;
	}

	public void setAllowViewOtherDoc(boolean allowViewOtherDoc) {
		this.allowViewOtherDoc = allowViewOtherDoc;
	}

	/**
	 * This is independent of allowViewOtherDoc in this class, so both can be stored in any
	 * combination, including modify without view.
	 */
	@Column(name = "AllowModifyOtherDoc", nullable = false)
	public boolean getAllowModifyOtherDoc() {
		return this.allowModifyOtherDoc;
	}

	public void setAllowModifyOtherDoc(boolean allowModifyOtherDoc) {
		this.allowModifyOtherDoc = allowModifyOtherDoc;
	}

	@Column(name = "CheckDocAuthToUser", nullable = false)
	public boolean getCheckDocAuthToUser() {
		return this.checkDocAuthToUser;
	}

	public void setCheckDocAuthToUser(boolean checkDocAuthToUser) {
		// The setters write straight to the field with no side effects, so toggling a switch
		// changes nothing in the database until Hibernate flushes the instance.
		this.checkDocAuthToUser = checkDocAuthToUser;
	}

	@Column(name = "MakeDocAuthToSubject", nullable = false)
	public boolean getMakeDocAuthToSubject() {
		return this.makeDocAuthToSubject;
	}

	public void setMakeDocAuthToSubject(boolean makeDocAuthToSubject) {
		this.makeDocAuthToSubject = makeDocAuthToSubject;
	}

	/**
	 * Document print layout: lines per page and column widths.
	 */
	@Column(name = "PrintAccDocLineNumPerPage", nullable = false)
	public int getPrintAccDocLineNumPerPage() {
		// This is 0 on a new instance, and nothing here enforces a minimum, so a lines-per-page
		// value of zero is stored as given.
		return this.printAccDocLineNumPerPage;
	}

	public void setPrintAccDocLineNumPerPage(int printAccDocLineNumPerPage) {
		this.printAccDocLineNumPerPage = printAccDocLineNumPerPage;
	}

	@Column(name = "PrintAccDocSummaryWidth", nullable = false)
	public int getPrintAccDocSummaryWidth() {
		return this.printAccDocSummaryWidth;
	}

	public void setPrintAccDocSummaryWidth(int printAccDocSummaryWidth) {
		this.printAccDocSummaryWidth = printAccDocSummaryWidth;
	}

	/**
	 * The widths are stored as independent ints; no total across the summary, subject and money
	 * columns is checked.
	 */
	@Column(name = "PrintAccDocSubjectWidth", nullable = false)
	public int getPrintAccDocSubjectWidth() {
		return this.printAccDocSubjectWidth;
	}

	public void setPrintAccDocSubjectWidth(int printAccDocSubjectWidth) {
		this.printAccDocSubjectWidth = printAccDocSubjectWidth;
	}

	@Column(name = "PrintAccDocMoneyWidth", nullable = false)
	public int getPrintAccDocMoneyWidth() {
		return this.printAccDocMoneyWidth;
	}

	public void setPrintAccDocMoneyWidth(int printAccDocMoneyWidth) {
		this.printAccDocMoneyWidth = printAccDocMoneyWidth;
	}

	/**
	 * Book print layout: lines per page and column widths.
	 */
	@Column(name = "PrintBookLineNumPerPage", nullable = false)
	public int getPrintBookLineNumPerPage() {
		// As with the document layout, this is 0 until set and is not checked.
		return this.printBookLineNumPerPage;
	}

	public void setPrintBookLineNumPerPage(int printBookLineNumPerPage) {
		this.printBookLineNumPerPage = printBookLineNumPerPage;
	}

	@Column(name = "PrintBookSummaryWidth", nullable = false)
	public int getPrintBookSummaryWidth() {
		return this.printBookSummaryWidth;
	}

	public void setPrintBookSummaryWidth(int printBookSummaryWidth) {
		this.printBookSummaryWidth = printBookSummaryWidth;
	}

	@Column(name = "PrintBookMoneyWidth", nullable = false)
	public int getPrintBookMoneyWidth() {
		return this.printBookMoneyWidth;
	}

	public void setPrintBookMoneyWidth(int printBookMoneyWidth) {
		this.printBookMoneyWidth = printBookMoneyWidth;
	}

	/**
	 * The subject code and subject name widths are separate columns, and the level lengths in
	 * subjectCodeRule are not used to size the code column here.
	 */
	@Column(name = "PrintBookSubjectCodeWidth", nullable = false)
	public int getPrintBookSubjectCodeWidth() {
		return this.printBookSubjectCodeWidth;
	}

	public void setPrintBookSubjectCodeWidth(int printBookSubjectCodeWidth) {
		this.printBookSubjectCodeWidth = printBookSubjectCodeWidth;
	}

	@Column(name = "PrintBookSubjectNameWidth", nullable = false)
	public int getPrintBookSubjectNameWidth() {
		return this.printBookSubjectNameWidth;
	}

	public void setPrintBookSubjectNameWidth(int printBookSubjectNameWidth) {
		this.printBookSubjectNameWidth = printBookSubjectNameWidth;
	}

	@Column(name = "PrintBookCurrencyWidth", nullable = false)
	public int getPrintBookCurrencyWidth() {
		return this.printBookCurrencyWidth;
	}

	public void setPrintBookCurrencyWidth(int printBookCurrencyWidth) {
		this.printBookCurrencyWidth = printBookCurrencyWidth;
	}

	@Column(name = "PrintBookAmountWidth", nullable = false)
	public int getPrintBookAmountWidth() {
		return this.printBookAmountWidth;
	}

	public void setPrintBookAmountWidth(int printBookAmountWidth) {
		this.printBookAmountWidth = printBookAmountWidth;
	}

	/**
	 * The Ass widths belong to the same book layout group and are stored in the same unchecked
	 * way.
	 */
	@Column(name = "PrintBookAssCodeWidth", nullable = false)
	public int getPrintBookAssCodeWidth() {
		return this.printBookAssCodeWidth;
	}

	public void setPrintBookAssCodeWidth(int printBookAssCodeWidth) {
		this.printBookAssCodeWidth = printBookAssCodeWidth;
	}

	@Column(name = "PrintBookAssNameWidth", nullable = false)
	public int getPrintBookAssNameWidth() {
		return this.printBookAssNameWidth;
	}

	public void setPrintBookAssNameWidth(int printBookAssNameWidth) {
		this.printBookAssNameWidth = printBookAssNameWidth;
	}

	/**
	 * Whether FA must be checked against GL before closing.
	 */
	@Column(name = "FAMustCheck", nullable = false)
	public boolean getFaMustCheck() {
		return this.faMustCheck;
	}

	public void setFaMustCheck(boolean faMustCheck) {
		this.faMustCheck = faMustCheck;
	}

	@Column(name = "FACheckSubjectId", nullable = false)
	public long getFaCheckSubjectId() {
		return this.faCheckSubjectId;
	}

	public void setFaCheckSubjectId(long faCheckSubjectId) {
		this.faCheckSubjectId = faCheckSubjectId;
	}

	/**
	 * This is kept separate from faCheckSubjectId, and both may hold the same id, since nothing
	 * here forbids it.
	 */
	@Column(name = "FADepreCheckSubjectId", nullable = false)
	public long getFaDepreCheckSubjectId() {
		return this.faDepreCheckSubjectId;
	}

	public void setFaDepreCheckSubjectId(long faDepreCheckSubjectId) {
		this.faDepreCheckSubjectId = faDepreCheckSubjectId;
	}

	/**
	 * Stored independently of faMustCheck; this class rejects no combination of the two.
	 */
	@Column(name = "FAAllowCloseNonCheck", nullable = false)
	public boolean getFaAllowCloseNonCheck() {
		return this.faAllowCloseNonCheck;
	}

	public void setFaAllowCloseNonCheck(boolean faAllowCloseNonCheck) {
		this.faAllowCloseNonCheck = faAllowCloseNonCheck;
	}

	@Column(name = "FAMakeDocAfterBiz", nullable = false)
	public boolean getFaMakeDocAfterBiz() {
		return this.faMakeDocAfterBiz;
	}

	public void setFaMakeDocAfterBiz(boolean faMakeDocAfterBiz) {
		this.faMakeDocAfterBiz = faMakeDocAfterBiz;
	}

	/**
	 * faMakeDocAfterBiz and faMakeDocBeforeClose are separate columns, so both may be true at
	 * once.
	 */
	@Column(name = "FAMakeDocBeforeClose", nullable = false)
	public boolean getFaMakeDocBeforeClose() {
		return this.faMakeDocBeforeClose;
	}

	public void setFaMakeDocBeforeClose(boolean faMakeDocBeforeClose) {
		this.faMakeDocBeforeClose = faMakeDocBeforeClose;
	}

	/**
	 * From here on each column holds one subject id; all are NOT NULL, so an unset link is saved
	 * as 0, never as NULL.
	 */
	@Column(name = "FASubjectId", nullable = false)
	public long getFaSubjectId() {
		return this.faSubjectId;
	}

	public void setFaSubjectId(long faSubjectId) {
		this.faSubjectId = faSubjectId;
	}

	@Column(name = "FADepreSubjectId", nullable = false)
	public long getFaDepreSubjectId() {
		return this.faDepreSubjectId;
	}

	public void setFaDepreSubjectId(long faDepreSubjectId) {
		this.faDepreSubjectId = faDepreSubjectId;
	}

	@Column(name = "FAImpairSubjectId", nullable = false)
	public long getFaImpairSubjectId() {
		return this.faImpairSubjectId;
	}

	public void setFaImpairSubjectId(long faImpairSubjectId) {
		this.faImpairSubjectId = faImpairSubjectId;
	}

	/**
	 * Named as a pair with faImpairSubjectId, yet stored as an independent id that may equal it.
	 */
	@Column(name = "FAImpairOppSubjectId", nullable = false)
	public long getFaImpairOppSubjectId() {
		return this.faImpairOppSubjectId;
	}

	public void setFaImpairOppSubjectId(long faImpairOppSubjectId) {
		this.faImpairOppSubjectId = faImpairOppSubjectId;
	}

	@Column(name = "FADeductibleTaxSubjectId", nullable = false)
	public long getFaDeductibleTaxSubjectId() {
		return this.faDeductibleTaxSubjectId;
	}

	public void setFaDeductibleTaxSubjectId(long faDeductibleTaxSubjectId) {
		this.faDeductibleTaxSubjectId = faDeductibleTaxSubjectId;
	}

	/**
	 * Like the other subject links, any long is stored, and nothing checks that the subject
	 * belongs to this account.
	 */
	@Column(name = "FAClearSubjectId", nullable = false)
	public long getFaClearSubjectId() {
		return this.faClearSubjectId;
	}

	/**
	 * Like every setter in this class, it only assigns the field.
	 */
	public void setFaClearSubjectId(long faClearSubjectId) {
		this.faClearSubjectId = faClearSubjectId;
	}
}
