/*
 * Maps one row of fm_tbl_subject: a code, a short and a full name, a help code, a direction flag,
 * a book format code, and a long run of boolean flags such as staff, customer, bank, cash and
 * profit markers. Links to a parent, category, currency, project, amount unit and account are held
 * as plain numeric ids, not associations, so none of those rows is read together with a subject.
 * Every column is declared not null and the fields are primitives or Strings, so an unset number
 * or flag is stored as 0 or false rather than NULL. All mapping runs through the getters, and
 * toString gives the code and full name for display.
 */
package org.britenor.fm.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "fm_tbl_subject", catalog = "stfoa")
public class Subject implements Serializable {
	/**
	 * serializableId
	 */
	private static final long serialVersionUID = -4974361532546283799L;
	/**
	 * No identifier generator is declared, so the caller must assign the id before saving; a new
	 * object holds 0 until then.
	 */
	private long id;
	/**
	 * Code, Name, FullName and HelpCode are limited to 20, 100, 1000 and 50 characters in the
	 * generated schema; the setters do not check length.
	 */
	private String code;
	private String name;
	private String fullName;
	private String helpCode;
	private boolean direction;
	private short bookFormat;
	private long amountUnitId;
	private boolean isStaff;
	private boolean isCustomer;
	private boolean isProvider;
	private boolean isDepartment;
	private boolean isProject;
	private boolean isDiaryBook;
	private boolean isBankBook;
	private boolean isBankSubject;
	private boolean isCashSubject;
	private boolean isCashFlow;
	private boolean isPriorAdjust;
	private boolean isProfit;
	private boolean isUnDistributedProfit;
	private boolean isFinal;
	private long parentId;
	private int categoryId;
	private long currencyId;
	private long projectId;
	private short useStatus;
	private long accountId;

	@Id
	@Column(name = "ID", unique = true, nullable = false)
	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "Code", nullable = false, length = 20)
	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "Name", nullable = false, length = 100)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "FullName", nullable = false, length = 1000)
	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	@Column(name = "HelpCode", nullable = false, length = 50)
	public String getHelpCode() {
		return this.helpCode;
	}

	public void setHelpCode(String helpCode) {
		this.helpCode = helpCode;
	}

	@Column(name = "Direction", nullable = false)
	public boolean getDirection() {
		return direction;
	}

	public void setDirection(boolean direction) {
		this.direction = direction;
	}

	@Column(name = "BookFormat", nullable = false)
	public short getBookFormat() {
		return this.bookFormat;
	}

	public void setBookFormat(short bookFormat) {
		this.bookFormat = bookFormat;
	}

	@Column(name = "AmountUnitId", nullable = false)
	public long getAmountUnitId() {
		return this.amountUnitId;
	}

	public void setAmountUnitId(long amountUnitId) {
		this.amountUnitId = amountUnitId;
	}

	/**
	 * The boolean getters are named getIsX, so under property access the persistent property names
	 * are isStaff, isCustomer and so on; renaming a getter renames the property that queries must
	 * use.
	 */
	@Column(name = "IsStaff", nullable = false)
	public boolean getIsStaff() {
		return isStaff;
	}

	public void setIsStaff(boolean isStaff) {
		this.isStaff = isStaff;
	}

	@Column(name = "IsCustomer", nullable = false)
	public boolean getIsCustomer() {
		return isCustomer;
	}

	public void setIsCustomer(boolean isCustomer) {
		this.isCustomer = isCustomer;
	}

	@Column(name = "IsProvider", nullable = false)
	public boolean getIsProvider() {
		return isProvider;
	}

	public void setIsProvider(boolean isProvider) {
		this.isProvider = isProvider;
	}

	@Column(name = "IsDepartment", nullable = false)
	public boolean getIsDepartment() {
		return isDepartment;
	}

	public void setIsDepartment(boolean isDepartment) {
		this.isDepartment = isDepartment;
	}

	@Column(name = "IsProject", nullable = false)
	public boolean getIsProject() {
		return isProject;
	}

	public void setIsProject(boolean isProject) {
		this.isProject = isProject;
	}

	@Column(name = "IsDiaryBook", nullable = false)
	public boolean getIsDiaryBook() {
		return isDiaryBook;
	}

	public void setIsDiaryBook(boolean isDiaryBook) {
		this.isDiaryBook = isDiaryBook;
	}

	@Column(name = "IsBankBook", nullable = false)
	public boolean getIsBankBook() {
		return isBankBook;
	}

	public void setIsBankBook(boolean isBankBook) {
		this.isBankBook = isBankBook;
	}

	@Column(name = "IsBankSubject", nullable = false)
	public boolean getIsBankSubject() {
		return isBankSubject;
	}

	public void setIsBankSubject(boolean isBankSubject) {
		this.isBankSubject = isBankSubject;
	}

	@Column(name = "IsCashSubject", nullable = false)
	public boolean getIsCashSubject() {
		return isCashSubject;
	}

	public void setIsCashSubject(boolean isCashSubject) {
		this.isCashSubject = isCashSubject;
	}

	@Column(name = "IsCashFlow", nullable = false)
	public boolean getIsCashFlow() {
		return isCashFlow;
	}

	public void setIsCashFlow(boolean isCashFlow) {
		this.isCashFlow = isCashFlow;
	}

	@Column(name = "IsPriorAdjust", nullable = false)
	public boolean getIsPriorAdjust() {
		return isPriorAdjust;
	}

	public void setIsPriorAdjust(boolean isPriorAdjust) {
		this.isPriorAdjust = isPriorAdjust;
	}

	@Column(name = "IsProfit", nullable = false)
	public boolean getIsProfit() {
		return isProfit;
	}

	public void setIsProfit(boolean isProfit) {
		this.isProfit = isProfit;
	}

	/**
	 * The column is spelled IsUndistributedProfit while the property is isUnDistributedProfit; the
	 * explicit name decides the column, so the difference in case does not affect the mapping.
	 */
	@Column(name = "IsUndistributedProfit", nullable = false)
	public boolean getIsUnDistributedProfit() {
		return isUnDistributedProfit;
	}

	public void setIsUnDistributedProfit(boolean isUnDistributedProfit) {
		this.isUnDistributedProfit = isUnDistributedProfit;
	}

	@Column(name = "IsFinal", nullable = false)
	public boolean getIsFinal() {
		return isFinal;
	}

	public void setIsFinal(boolean isFinal) {
		this.isFinal = isFinal;
	}

	@Column(name = "ParentId", nullable = false)
	public long getParentId() {
		return this.parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	@Column(name = "CategoryId", nullable = false)
	public int getCategoryId() {
		return this.categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * CurrencyId is a bare long here, whereas AccountCurrency and ExchangeRate hold their currency
	 * as an object read together with the row.
	 */
	@Column(name = "CurrencyId", nullable = false)
	public long getCurrencyId() {
		return this.currencyId;
	}

	public void setCurrencyId(long currencyId) {
		this.currencyId = currencyId;
	}

	@Column(name = "ProjectId", nullable = false)
	public long getProjectId() {
		return this.projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	@Column(name = "UseStatus", nullable = false)
	public short getUseStatus() {
		return this.useStatus;
	}

	public void setUseStatus(short useStatus) {
		this.useStatus = useStatus;
	}

	@Column(name = "AccountId", nullable = false)
	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	/**
	 * Joins code and full name with two spaces, e.g. code 1001 and full name Cash give "1001
	 * Cash"; a null code or name shows as the text "null", because StringBuilder appends it that
	 * way.
	 */
	@Override
	public String toString() {
		return new StringBuilder().append(code).append("  ").append(fullName)
				.toString();
	}
}
