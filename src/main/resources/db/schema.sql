-- MariaDB schema of the finance server, database stfoa (InnoDB, utf8mb4); setup.sh loads it
-- into the stfoa database, then data.sql. One table per mapped entity, with the table and
-- column names of the annotations. Loading it again drops and re-creates every table.
--
-- Column types follow the mappings, except where the native SQL of the server needs others:
--   fm_tbl_gl_begdata: the money columns are DECIMAL(16,2), because CarryForwardBusiness sums
--     them in native SQL and casts the sums to BigDecimal (as the DECIMAL Money columns of
--     fm_tbl_gl_accdocdetail); StaffId is BIGINT, because the grouped ids come back as BigInteger.
--   fm_tbl_fr_accountprofit: the report formulas are TEXT (as in fm_tbl_fr_accountbalance).
-- No foreign keys: the server saves detached objects in any order.

SET NAMES utf8mb4;

DROP PROCEDURE IF EXISTS sp_fm_execsql;
DROP PROCEDURE IF EXISTS sp_fm_begdataquery;
DROP PROCEDURE IF EXISTS sp_fm_qcqmquery;

DROP TABLE IF EXISTS fi_tbl_currency;
DROP TABLE IF EXISTS fm_tbl_accdocsummary;
DROP TABLE IF EXISTS fm_tbl_accdoctemplate;
DROP TABLE IF EXISTS fm_tbl_accdoctemplatedetail;
DROP TABLE IF EXISTS fm_tbl_accdoctype;
DROP TABLE IF EXISTS fm_tbl_account;
DROP TABLE IF EXISTS fm_tbl_accountauthorize;
DROP TABLE IF EXISTS fm_tbl_accountconfig;
DROP TABLE IF EXISTS fm_tbl_accountcurrency;
DROP TABLE IF EXISTS fm_tbl_action;
DROP TABLE IF EXISTS fm_tbl_department;
DROP TABLE IF EXISTS fm_tbl_exchangerate;
DROP TABLE IF EXISTS fm_tbl_fa_alterform;
DROP TABLE IF EXISTS fm_tbl_fa_alterlog;
DROP TABLE IF EXISTS fm_tbl_fa_altertype;
DROP TABLE IF EXISTS fm_tbl_fa_altertypesubject;
DROP TABLE IF EXISTS fm_tbl_fa_amountallocate;
DROP TABLE IF EXISTS fm_tbl_fa_asset;
DROP TABLE IF EXISTS fm_tbl_fa_assetequipment;
DROP TABLE IF EXISTS fm_tbl_fa_assetmaintain;
DROP TABLE IF EXISTS fm_tbl_fa_assetsorecord;
DROP TABLE IF EXISTS fm_tbl_fa_category;
DROP TABLE IF EXISTS fm_tbl_fa_depreallocate;
DROP TABLE IF EXISTS fm_tbl_fa_depredetail;
DROP TABLE IF EXISTS fm_tbl_fa_depremethod;
DROP TABLE IF EXISTS fm_tbl_fa_deptallocate;
DROP TABLE IF EXISTS fm_tbl_fa_period;
DROP TABLE IF EXISTS fm_tbl_fa_removeform;
DROP TABLE IF EXISTS fm_tbl_fa_stock;
DROP TABLE IF EXISTS fm_tbl_fa_stockdetail;
DROP TABLE IF EXISTS fm_tbl_fa_usestatus;
DROP TABLE IF EXISTS fm_tbl_fa_workload;
DROP TABLE IF EXISTS fm_tbl_fr_accountbalance;
DROP TABLE IF EXISTS fm_tbl_fr_accountprofit;
DROP TABLE IF EXISTS fm_tbl_fr_balance;
DROP TABLE IF EXISTS fm_tbl_fr_customtemplate;
DROP TABLE IF EXISTS fm_tbl_fr_profit;
DROP TABLE IF EXISTS fm_tbl_gl_accdoc;
DROP TABLE IF EXISTS fm_tbl_gl_accdocattach;
DROP TABLE IF EXISTS fm_tbl_gl_accdocdetail;
DROP TABLE IF EXISTS fm_tbl_gl_begdata;
DROP TABLE IF EXISTS fm_tbl_gl_period;
DROP TABLE IF EXISTS fm_tbl_period;
DROP TABLE IF EXISTS fm_tbl_project;
DROP TABLE IF EXISTS fm_tbl_projectitem;
DROP TABLE IF EXISTS fm_tbl_projectitemcategory;
DROP TABLE IF EXISTS fm_tbl_queryattribute;
DROP TABLE IF EXISTS fm_tbl_queryattributetype;
DROP TABLE IF EXISTS fm_tbl_queryattributetypecondition;
DROP TABLE IF EXISTS fm_tbl_querygroup;
DROP TABLE IF EXISTS fm_tbl_querypage;
DROP TABLE IF EXISTS fm_tbl_querytemplateitem;
DROP TABLE IF EXISTS fm_tbl_role;
DROP TABLE IF EXISTS fm_tbl_subject;
DROP TABLE IF EXISTS fm_tbl_subjectcategory;
DROP TABLE IF EXISTS fm_tbl_subjectref;
DROP TABLE IF EXISTS fm_tbl_year;
DROP TABLE IF EXISTS hr_tbl_dutylevel;
DROP TABLE IF EXISTS hr_tbl_dutysequence;
DROP TABLE IF EXISTS oa_tbl_department;
DROP TABLE IF EXISTS oa_tbl_duty;
DROP TABLE IF EXISTS oa_tbl_employee;
DROP TABLE IF EXISTS sysadmin_tbl_amountunit;
DROP TABLE IF EXISTS sysadmin_tbl_area;
DROP TABLE IF EXISTS sysadmin_tbl_company;
DROP TABLE IF EXISTS sysadmin_tbl_custcategory;
DROP TABLE IF EXISTS sysadmin_tbl_customer;
DROP TABLE IF EXISTS sysadmin_tbl_product;
DROP TABLE IF EXISTS sysadmin_tbl_provcategory;
DROP TABLE IF EXISTS sysadmin_tbl_provider;
DROP TABLE IF EXISTS sysadmin_tbl_settletype;
DROP TABLE IF EXISTS sysadmin_tbl_sysconf;
DROP TABLE IF EXISTS sysadmin_tbl_syslog;
DROP TABLE IF EXISTS sysadmin_tbl_system;
DROP TABLE IF EXISTS sysadmin_tbl_title;
DROP TABLE IF EXISTS sysadmin_tbl_titlecategory;

CREATE TABLE fi_tbl_currency (
	Id bigint not null auto_increment,
	Code varchar(20) not null,
	CurrencyNo varchar(20),
	Name varchar(45) not null,
	UseStatus smallint not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_accdocsummary (
	ID bigint not null,
	AccountId bigint not null,
	Code varchar(20) not null,
	Content varchar(200) not null,
	UseStatus smallint not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_accdoctemplate (
	ID bigint not null,
	AccountId bigint not null,
	Code varchar(20) not null,
	Description varchar(200),
	DocTypeId bigint not null,
	Name varchar(100) not null,
	UseStatus smallint not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_accdoctemplatedetail (
	ID bigint not null,
	LineNum integer not null,
	SubjectId bigint not null,
	Summary varchar(200),
	TemplateId bigint not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_accdoctype (
	ID bigint not null,
	AccountId bigint not null,
	Code varchar(20) not null,
	CreditMustHave varchar(1000),
	CreditMustNo varchar(1000),
	DebiteMustHave varchar(1000),
	DebiteMustNo varchar(1000),
	Description varchar(200),
	DocMustHave varchar(1000),
	DocMustNo varchar(1000),
	Name varchar(100) not null,
	UseStatus smallint not null,
	Word varchar(20) not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_account (
	ID bigint not null,
	Code varchar(20) not null,
	Name varchar(100) not null,
	ShortName varchar(50) not null,
	UseStatus smallint not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_accountauthorize (
	ID bigint not null,
	AccountId bigint not null,
	CheckAuthString longtext,
	DetailQueryAuthString longtext,
	StaffId integer not null,
	SubjectAuthString longtext,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_accountconfig (
	AccountId bigint not null,
	AccountSystemId integer not null,
	AllowModifyOtherDoc bit not null,
	AllowViewOtherDoc bit not null,
	AutoFillBrokenNo bit not null,
	CashierSignControl bit not null,
	CheckDocAuthToUser bit not null,
	DeficitControl bit not null,
	DocCodeGenerateType smallint not null,
	DocOrderControl bit not null,
	FAAllowCloseNonCheck bit not null,
	FABegPeriodId bigint not null,
	FACheckSubjectId bigint not null,
	FAClearSubjectId bigint not null,
	FADeductibleTaxSubjectId bigint not null,
	FADepreCheckSubjectId bigint not null,
	FADepreSubjectId bigint not null,
	FAImpairOppSubjectId bigint not null,
	FAImpairSubjectId bigint not null,
	FAMakeDocAfterBiz bit not null,
	FAMakeDocBeforeClose bit not null,
	FAMustCheck bit not null,
	FASubjectId bigint not null,
	GLBegPeriodId bigint not null,
	IsSubjectPreset bit not null,
	LocaleCurrencyId bigint not null,
	MakeDocAuthToSubject bit not null,
	PrintAccDocLineNumPerPage integer not null,
	PrintAccDocMoneyWidth integer not null,
	PrintAccDocSubjectWidth integer not null,
	PrintAccDocSummaryWidth integer not null,
	PrintBookAmountWidth integer not null,
	PrintBookAssCodeWidth integer not null,
	PrintBookAssNameWidth integer not null,
	PrintBookCurrencyWidth integer not null,
	PrintBookLineNumPerPage integer not null,
	PrintBookMoneyWidth integer not null,
	PrintBookSubjectCodeWidth integer not null,
	PrintBookSubjectNameWidth integer not null,
	PrintBookSummaryWidth integer not null,
	SubjectCodeRule varchar(50) not null,
	UncheckedDocAllowKeep bit not null,
	primary key (AccountId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_accountcurrency (
	Id bigint not null,
	AccountId bigint not null,
	CalcType smallint not null,
	IsLocale bit not null,
	MaxError double precision not null,
	RateScale integer not null,
	RateType smallint not null,
	UseStatus smallint not null,
	CurrencyId bigint not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_action (
	ID integer not null,
	Code varchar(20) not null,
	Description varchar(200),
	ActionKey varchar(100) not null,
	Name varchar(100) not null,
	ParentId integer not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_department (
	ID bigint not null,
	AccountId bigint not null,
	Address varchar(200),
	Code varchar(20) not null,
	DepreSubjectId bigint not null,
	Description varchar(500),
	IsFinal bit not null,
	Name varchar(100) not null,
	ParentId bigint not null,
	Telephone varchar(50),
	UseStatus smallint not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_exchangerate (
	ID bigint not null,
	AdjustRate double precision,
	ExchangeDate date not null,
	ExchangeType smallint not null,
	KeepRate double precision,
	CurrencyId bigint not null,
	PeriodId bigint not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fa_alterform (
	Id bigint not null,
	AccDocId bigint not null,
	AlterCause varchar(200),
	AlterDate date not null,
	AlterType integer not null,
	CreateTime datetime(6) not null,
	CurrentValue varchar(100) not null,
	FormNo integer not null,
	InitValue varchar(100) not null,
	AssetId bigint not null,
	CreateUserId integer not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fa_alterlog (
	Id bigint not null,
	AlterDate date not null,
	AlterFormId bigint not null,
	AssetId bigint not null,
	AttributeName varchar(45) not null,
	CreateTime datetime(6) not null,
	CurrentValue varchar(100) not null,
	InitValue varchar(100) not null,
	CreateUserId integer not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fa_altertype (
	Id bigint not null,
	AlterType integer not null,
	Code varchar(20) not null,
	Name varchar(45) not null,
	UseStatus smallint not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fa_altertypesubject (
	Id bigint not null,
	AccountId bigint not null,
	AlterTypeId bigint not null,
	SubjectId bigint not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fa_amountallocate (
	Id bigint not null,
	Amount double precision not null,
	AssetId bigint not null,
	ExchangeRate double precision not null,
	ForeignAmount double precision not null,
	OrderNo integer not null,
	RelaId bigint not null,
	AccountCurrencyId bigint not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fa_asset (
	Id bigint not null,
	AccountId bigint not null,
	AssetNo integer not null,
	AssetStatus smallint not null,
	BegUseDate date not null,
	BizDate date not null,
	CreateTime datetime(6) not null,
	DeductibleTax double precision not null,
	DepredAmount double precision not null,
	DepredPeriods integer not null,
	ImpairAmount double precision not null,
	Name varchar(100) not null,
	OriginalAmount double precision not null,
	Place varchar(45) not null,
	RemoveFormId bigint not null,
	ReverseAmount double precision not null,
	SalvageAmount double precision not null,
	SalvageRate double precision not null,
	Spec varchar(45) not null,
	StockId bigint not null,
	UsefulPeriods integer not null,
	WorkLoadDepred double precision not null,
	WorkloadTotal double precision not null,
	WorkloadUnit varchar(45) not null,
	AlterTypeId bigint not null,
	CategoryId bigint not null,
	CreateUserId integer not null,
	DepreMethodId integer not null,
	UseStatusId bigint not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fa_assetequipment (
	Id bigint not null,
	Amount double precision not null,
	AssetId bigint not null,
	BegUseDate date not null,
	Code varchar(20) not null,
	Description varchar(200),
	Name varchar(100) not null,
	Quantity double precision not null,
	Spec varchar(45),
	Unit varchar(20),
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fa_assetmaintain (
	Id bigint not null,
	AssetId bigint not null,
	BegDate date not null,
	Cause varchar(200),
	Code varchar(20) not null,
	Description varchar(200),
	EndDate date not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fa_assetsorecord (
	Id bigint not null,
	AssetId bigint not null,
	Code varchar(20) not null,
	Description varchar(200),
	StartDate date,
	StopDate date not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fa_category (
	Id bigint not null,
	Code varchar(20) not null,
	DepreMethodId integer not null,
	Name varchar(45) not null,
	ParentId bigint not null,
	SalvageRate double precision not null,
	UseStatus smallint not null,
	UsefulPeriods integer not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fa_depreallocate (
	Id bigint not null,
	DepreAmount double precision not null,
	ProjectItemId bigint not null,
	DeptId bigint not null,
	SubjectId bigint not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fa_depredetail (
	Id bigint not null,
	CreateTime datetime(6) not null,
	CreateUserId integer not null,
	DepreStatus smallint not null,
	DepredAmount double precision not null,
	DepredPeriods integer not null,
	DepredWorkload double precision not null,
	ImpairAmount double precision not null,
	OriginalAmount double precision not null,
	PeriodAmount double precision not null,
	PeriodWorkload double precision not null,
	ReverseAmount double precision not null,
	SalvageAmount double precision not null,
	TotalWorkload double precision not null,
	UsefulPeriods integer not null,
	AssetId bigint not null,
	DepreMethodId integer not null,
	PeriodId bigint not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fa_depremethod (
	Id integer not null,
	Code varchar(20) not null,
	Name varchar(45) not null,
	UseStatus smallint not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fa_deptallocate (
	Id bigint not null,
	AssetId bigint not null,
	OrderNo integer not null,
	ProjectItemId bigint not null,
	Ratio double precision not null,
	DeptId bigint not null,
	SubjectId bigint not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fa_period (
	Id bigint not null,
	AccountId bigint not null,
	DepreAccDocId bigint not null,
	FaStatus smallint not null,
	PeriodId bigint not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fa_removeform (
	Id bigint not null,
	AccDocId bigint not null,
	AccountId bigint not null,
	CreateTime datetime(6) not null,
	Description varchar(200) not null,
	FormNo integer not null,
	RemoveCause varchar(100) not null,
	RemoveCost double precision not null,
	RemoveDate date not null,
	RemoveIncome double precision not null,
	CreateUserId integer not null,
	RemoveTypeId bigint not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fa_stock (
	Id bigint not null,
	AccDocId bigint not null,
	AccountId bigint not null,
	CreateTime datetime(6) not null,
	DeductibleTaxTotal double precision not null,
	OriginalAmountTotal double precision not null,
	StockDate date not null,
	StockNo integer not null,
	CreateUserId integer not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fa_stockdetail (
	Id bigint not null,
	BegUseDate date not null,
	DeductibleTax double precision not null,
	Name varchar(100) not null,
	OrderNo integer not null,
	OriginalAmount double precision not null,
	Place varchar(45) not null,
	Quantity integer not null,
	SalvageAmount double precision not null,
	SalvageRate double precision not null,
	Spec varchar(45) not null,
	StockId bigint not null,
	UsefulPeriods integer not null,
	WorkloadTotal double precision not null,
	WorkloadUnit varchar(45) not null,
	AlterTypeId bigint not null,
	CategoryId bigint not null,
	DepreMethodId integer not null,
	UseStatusId bigint not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fa_usestatus (
	Id bigint not null,
	Code varchar(20) not null,
	IsDeprecicate bit not null,
	Name varchar(45) not null,
	UseStatus smallint not null,
	UseStatusType integer not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fa_workload (
	Id bigint not null,
	PeriodId bigint,
	Workload double precision not null,
	AssetId bigint not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fr_accountbalance (
	ID bigint not null,
	AccountId bigint not null,
	BalanceId integer not null,
	Function1 text not null,
	Function2 text not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fr_accountprofit (
	ID bigint not null,
	AccountId bigint not null,
	Function1 text not null,
	Function2 text not null,
	ProfitId integer not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fr_balance (
	ID integer not null,
	ColumnNo integer not null,
	Function1 varchar(400) not null,
	Function2 varchar(400) not null,
	RowNo integer not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fr_customtemplate (
	ID bigint not null,
	AccountId bigint not null,
	Code varchar(20) not null,
	CreateTime datetime(6) not null,
	Description varchar(200),
	FileName varchar(200) not null,
	FilePath varchar(500) not null,
	Name varchar(100) not null,
	UseStatus smallint not null,
	CreateUserId integer not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_fr_profit (
	ID integer not null,
	ColumnNo integer not null,
	Function1 varchar(400) not null,
	Function2 varchar(400) not null,
	Money1 double precision not null,
	Money2 double precision not null,
	RowNo integer not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_gl_accdoc (
	ID bigint not null,
	AccountId bigint not null,
	AttachNum integer not null,
	CashTime datetime(6),
	CheckTime datetime(6),
	CreateTime datetime(6) not null,
	CreditTotal double precision not null,
	DebiteTotal double precision not null,
	DocFrom integer not null,
	DocNO integer not null,
	DocStatus smallint not null,
	KeepTime datetime(6),
	MakeDate date not null,
	ModifyTime datetime(6) not null,
	RelaId bigint not null,
	Summary varchar(200) not null,
	CashierId integer,
	CheckerId integer,
	DocTypeId bigint not null,
	KeeperId integer,
	MakerId integer not null,
	PeriodId bigint not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_gl_accdocattach (
	ID bigint not null,
	AttachFile longblob not null,
	AttachName varchar(200) not null,
	AttachNo integer not null,
	DocId bigint not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_gl_accdocdetail (
	ID bigint not null,
	AccountId bigint not null,
	Amount double precision not null,
	BizDate date,
	BizNo varchar(50),
	CustId bigint not null,
	DeptId bigint not null,
	Direction bit not null,
	ExchangeRate double precision not null,
	LineNum integer not null,
	Money decimal(16,2) not null,
	MoneyCurrency decimal(16,2) not null,
	ProjectItemId bigint not null,
	ProvId bigint not null,
	SettleTypeId integer not null,
	StaffId bigint not null,
	Summary varchar(200) not null,
	DocId bigint not null,
	SubjectId bigint not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_gl_begdata (
	ID bigint not null,
	AccountId bigint,
	ActualProfit decimal(16,2) not null,
	CreateTime datetime(6) not null,
	Credit decimal(16,2) not null,
	CreditAmount double precision not null,
	CreditAmountBegPeriod double precision not null,
	CreditBegPeriod decimal(16,2) not null,
	CreditCurrency decimal(16,2) not null,
	CreditCurrencyBegPeriod decimal(16,2) not null,
	CustId bigint,
	Debite decimal(16,2) not null,
	DebiteAmount double precision not null,
	DebiteAmountBegPeriod double precision not null,
	DebiteBegPeriod decimal(16,2) not null,
	DebiteCurrency decimal(16,2) not null,
	DebiteCurrencyBegPeriod decimal(16,2) not null,
	DeptId bigint,
	ProjectItemId bigint,
	ProvId bigint,
	StaffId bigint,
	SubjectId bigint not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_gl_period (
	ID bigint not null,
	AccountId bigint not null,
	GLStatus smallint not null,
	PeriodId bigint not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_period (
	ID bigint not null,
	BegDate date not null,
	EndDate date not null,
	PeriodNo integer not null,
	YearId bigint not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_project (
	ID bigint not null,
	AccountId bigint not null,
	Code varchar(20) not null,
	Description varchar(500),
	Name varchar(100) not null,
	UseStatus smallint not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_projectitem (
	ID bigint not null,
	Code varchar(20) not null,
	Description varchar(500),
	Name varchar(100) not null,
	UseStatus smallint not null,
	CategoryId bigint not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_projectitemcategory (
	ID bigint not null,
	Code varchar(20) not null,
	Description varchar(500),
	IsFinal bit not null,
	Name varchar(100) not null,
	ParentId bigint not null,
	UseStatus smallint not null,
	ProjectId bigint not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_queryattribute (
	Id integer not null,
	Name varchar(50) not null,
	SqlVarName varchar(100) not null,
	TypeId integer not null,
	ValueAdapterClass varchar(100) not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_queryattributetype (
	Id integer not null,
	Name varchar(50) not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_queryattributetypecondition (
	Id integer not null,
	AttributeTypeId integer not null,
	Name varchar(50) not null,
	Value varchar(50) not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_querygroup (
	Id integer not null,
	AttributeString varchar(200) not null,
	Name varchar(50) not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_querypage (
	Id integer not null,
	GroupString varchar(200) not null,
	Name varchar(50) not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_querytemplateitem (
	Id integer not null,
	AttributeValue varchar(200) not null,
	ItemNo integer not null,
	LeftBracket integer not null,
	LogicType integer not null,
	RightBracket integer not null,
	TemplateId integer not null,
	AttributeId integer not null,
	AttributeTypeConditionId integer not null,
	GroupId integer not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_role (
	ID integer not null,
	Actions varchar(2000),
	Name varchar(50) not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_subject (
	ID bigint not null,
	AccountId bigint not null,
	AmountUnitId bigint not null,
	BookFormat smallint not null,
	CategoryId integer not null,
	Code varchar(20) not null,
	CurrencyId bigint not null,
	Direction bit not null,
	FullName varchar(1000) not null,
	HelpCode varchar(50) not null,
	IsBankBook bit not null,
	IsBankSubject bit not null,
	IsCashFlow bit not null,
	IsCashSubject bit not null,
	IsCustomer bit not null,
	IsDepartment bit not null,
	IsDiaryBook bit not null,
	IsFinal bit not null,
	IsPriorAdjust bit not null,
	IsProfit bit not null,
	IsProject bit not null,
	IsProvider bit not null,
	IsStaff bit not null,
	IsUndistributedProfit bit not null,
	Name varchar(100) not null,
	ParentId bigint not null,
	ProjectId bigint not null,
	UseStatus smallint not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_subjectcategory (
	ID integer not null,
	BalanceType smallint not null,
	Code varchar(20) not null,
	Direction bit not null,
	Name varchar(100) not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_subjectref (
	ID bigint not null,
	CategoryId integer not null,
	Code varchar(20) not null,
	Direction bit not null,
	HelpCode varchar(50) not null,
	IsFinal bit not null,
	Name varchar(100) not null,
	ParentId bigint not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE fm_tbl_year (
	ID bigint not null,
	BegDate date not null,
	EndDate date not null,
	Year integer not null,
	primary key (ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE hr_tbl_dutylevel (
	LevelId integer not null auto_increment,
	primary key (LevelId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE hr_tbl_dutysequence (
	SequenceId integer not null auto_increment,
	SequenceCode varchar(45) not null,
	SequenceDesc varchar(45) not null,
	SequenceName varchar(45) not null,
	UseStatus smallint not null,
	primary key (SequenceId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE oa_tbl_department (
	DeptId integer not null auto_increment,
	DeptName varchar(45) not null,
	primary key (DeptId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE oa_tbl_duty (
	DutyId integer not null auto_increment,
	DeptId integer not null,
	DutyCode varchar(20) not null,
	DutyDesc varchar(200),
	DutyName varchar(50) not null,
	FMAccountDataAuthString varchar(200),
	FMAccountDataAuthType smallint not null,
	FMRoleId integer not null,
	ParentId integer not null,
	TitleId integer not null,
	UseStatus smallint not null,
	DutyLevelId integer not null,
	DutySquenceId integer not null,
	primary key (DutyId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE oa_tbl_employee (
	EmpId integer not null auto_increment,
	EmpCode varchar(45) not null,
	LoginId varchar(45),
	EmpName varchar(45) not null,
	Password varchar(45),
	Remarks varchar(200),
	UseStatus smallint not null,
	DeptId integer not null,
	DutyId integer not null,
	TitleId integer not null,
	primary key (EmpId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sysadmin_tbl_amountunit (
	Id bigint not null auto_increment,
	AmountScale integer not null,
	Code varchar(20) not null,
	Name varchar(20) not null,
	PriceScale integer not null,
	UseStatus smallint not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sysadmin_tbl_area (
	Id bigint not null auto_increment,
	Code varchar(45) not null,
	Description varchar(200),
	Name varchar(45) not null,
	ParentId bigint not null,
	UseStatus smallint not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sysadmin_tbl_company (
	CompanyId integer not null auto_increment,
	primary key (CompanyId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sysadmin_tbl_custcategory (
	Id bigint not null auto_increment,
	Code varchar(45) not null,
	Name varchar(45) not null,
	ParentId bigint not null,
	UseStatus smallint not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sysadmin_tbl_customer (
	Id bigint not null auto_increment,
	Code varchar(45) not null,
	Description varchar(200),
	Name varchar(100) not null,
	ShortName varchar(45),
	UseStatus smallint not null,
	AreaId bigint not null,
	CategoryId bigint not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sysadmin_tbl_product (
	ProductId integer not null auto_increment,
	primary key (ProductId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sysadmin_tbl_provcategory (
	Id bigint not null auto_increment,
	Code varchar(45) not null,
	Name varchar(45) not null,
	ParentId bigint not null,
	UseStatus smallint not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sysadmin_tbl_provider (
	Id bigint not null auto_increment,
	Code varchar(45) not null,
	Description varchar(200),
	Name varchar(100) not null,
	ShortName varchar(45),
	UseStatus smallint not null,
	AreaId bigint not null,
	CategoryId bigint not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sysadmin_tbl_settletype (
	Id integer not null auto_increment,
	Code varchar(20) not null,
	Description varchar(200),
	Name varchar(45) not null,
	UseStatus smallint not null,
	primary key (Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sysadmin_tbl_sysconf (
	ConfId integer not null auto_increment,
	ConfCode varchar(45) not null,
	ConfDesc varchar(200) not null,
	ConfMaxValue varchar(20) not null,
	ConfMinValue varchar(20) not null,
	ConfName varchar(45) not null,
	ConfType smallint not null,
	ConfUnit varchar(20) not null,
	confvalue varchar(1000),
	Scale smallint not null,
	SysCode varchar(20) not null,
	primary key (ConfId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sysadmin_tbl_syslog (
	LogId integer not null auto_increment,
	LogContent varchar(200),
	LogIp varchar(50),
	LogRelaId varchar(100),
	LogSysCode varchar(20) not null,
	LogTime datetime(6) not null,
	LogType smallint not null,
	EmpId integer not null,
	primary key (LogId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sysadmin_tbl_system (
	SysId integer not null auto_increment,
	LockStatus smallint not null,
	UseStatus smallint not null,
	primary key (SysId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sysadmin_tbl_title (
	TitleId integer not null auto_increment,
	TitleName varchar(45) not null,
	primary key (TitleId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sysadmin_tbl_titlecategory (
	TitleCategoryId integer not null auto_increment,
	ParentId integer not null,
	TitleCategoryCode varchar(45) not null,
	TitleCategoryDesc varchar(45) not null,
	TitleCategoryName varchar(45) not null,
	UseStatus smallint not null,
	primary key (TitleCategoryId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- The opening-balance and balance-sheet queries (BegDataBusiness, FunctionBusiness) hand their
-- statements to these procedures as texts, in the order they must run: CREATE TEMPORARY TABLE
-- statements, the inserts that fill and roll up the temporary tables, and last the SELECT whose
-- rows are the procedure's result. A text may hold several statements separated by ";".
-- They run with the caller's rights (the stfoa user needs CREATE TEMPORARY TABLES); the
-- temporary tables are dropped before and after, so the pooled connection can call them again.

DELIMITER //

CREATE PROCEDURE sp_fm_execsql(IN p_sql LONGTEXT)
	SQL SECURITY INVOKER
BEGIN
	DECLARE v_rest LONGTEXT DEFAULT IFNULL(p_sql, '');
	DECLARE v_stmt LONGTEXT;
	DECLARE v_pos INT;
	WHILE LENGTH(TRIM(v_rest)) > 0 DO
		SET v_pos = LOCATE(';', v_rest);
		IF v_pos = 0 THEN
			SET v_stmt = v_rest;
			SET v_rest = '';
		ELSE
			SET v_stmt = LEFT(v_rest, v_pos - 1);
			SET v_rest = SUBSTRING(v_rest, v_pos + 1);
		END IF;
		IF LENGTH(TRIM(v_stmt)) > 0 THEN
			SET @fm_sql = v_stmt;
			PREPARE fm_stmt FROM @fm_sql;
			EXECUTE fm_stmt;
			DEALLOCATE PREPARE fm_stmt;
		END IF;
	END WHILE;
END //

CREATE PROCEDURE sp_fm_begdataquery(IN p_createTempTable LONGTEXT, IN p_createFinalTable LONGTEXT,
		IN p_insertSubject LONGTEXT, IN p_insertBegData LONGTEXT, IN p_insertNonFinal LONGTEXT,
		IN p_selectResult LONGTEXT)
	SQL SECURITY INVOKER
BEGIN
	DROP TEMPORARY TABLE IF EXISTS BegDataQueryTempTable;
	DROP TEMPORARY TABLE IF EXISTS BegDataQueryFinalTable;
	CALL sp_fm_execsql(p_createTempTable);
	CALL sp_fm_execsql(p_createFinalTable);
	CALL sp_fm_execsql(p_insertSubject);
	CALL sp_fm_execsql(p_insertBegData);
	CALL sp_fm_execsql(p_insertNonFinal);
	CALL sp_fm_execsql(p_selectResult);
	DROP TEMPORARY TABLE IF EXISTS BegDataQueryTempTable;
	DROP TEMPORARY TABLE IF EXISTS BegDataQueryFinalTable;
END //

CREATE PROCEDURE sp_fm_qcqmquery(IN p_createTempTable LONGTEXT, IN p_createFinalTable LONGTEXT,
		IN p_insertBegData LONGTEXT, IN p_insertFromBegFS LONGTEXT, IN p_insertFS LONGTEXT,
		IN p_insertYearFSBeg LONGTEXT, IN p_insertYearFS LONGTEXT, IN p_insertNonFinal LONGTEXT,
		IN p_selectResult LONGTEXT)
	SQL SECURITY INVOKER
BEGIN
	DROP TEMPORARY TABLE IF EXISTS BalanceQueryTempTable;
	DROP TEMPORARY TABLE IF EXISTS BalanceQueryFinalTable;
	CALL sp_fm_execsql(p_createTempTable);
	CALL sp_fm_execsql(p_createFinalTable);
	CALL sp_fm_execsql(p_insertBegData);
	CALL sp_fm_execsql(p_insertFromBegFS);
	CALL sp_fm_execsql(p_insertFS);
	CALL sp_fm_execsql(p_insertYearFSBeg);
	CALL sp_fm_execsql(p_insertYearFS);
	CALL sp_fm_execsql(p_insertNonFinal);
	CALL sp_fm_execsql(p_selectResult);
	DROP TEMPORARY TABLE IF EXISTS BalanceQueryTempTable;
	DROP TEMPORARY TABLE IF EXISTS BalanceQueryFinalTable;
END //

DELIMITER ;
