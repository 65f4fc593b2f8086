-- Start data of the finance server: the rows the program reads before any of its screens can
-- add them. setup.sh loads it after schema.sql (all tables empty).
-- Administrator: login id admin, password admin.

SET NAMES utf8mb4;

-- The finance system is the row with id 9; LoginBusiness refuses login while it is not in use
-- (UseStatus 0) or locked (LockStatus 1).
INSERT INTO sysadmin_tbl_system (SysId, UseStatus, LockStatus) VALUES (9, 1, 0);

-- Settings read by SysConfUtil, by id. Ids 21 and 22 at login (ValidateUtil.isIpAccessable):
-- 21 holds ";"-separated IPs, ranges "from-to" or patterns with "*" that may log in (empty: any),
-- 22 the staff allowed from elsewhere as "P<staff id>," entries. 58: largest attachment in MB
-- (voucher attachments, report templates). 59: how voucher money is typed (AccDocDetailDialog:
-- 1 the ruled money columns, 2 plain fields with the ruled display, 3 plain fields).
INSERT INTO sysadmin_tbl_sysconf (ConfId, ConfCode, ConfName, confvalue, ConfType, SysCode, ConfDesc, ConfMinValue, ConfMaxValue, ConfUnit, Scale) VALUES
	(21, 'IpParas', 'IP访问限制', '127.0.0.1;0:0:0:0:0:0:0:1;[0:0:0:0:0:0:0:1]', 0, '1009', '允许登录的终端IP，以分号分隔；可写IP段（起-止）或带*的通配符，为空时不限制', '', '', '', 0),
	(22, 'OutAccessEmpList', '外网访问人员', '', 0, '1009', '不受IP限制的人员，每人写作“P职员ID,”', '', '', '', 0),
	(58, 'DocMaxAttachSize', '附件最大尺寸', '5', 0, '1009', '凭证附件和自定义报表模板的最大尺寸', '1', '10', 'M', 0),
	(59, 'DocMoneyInputType', '凭证金额录入方式', '1', 0, '1009', '1 金额线格式录入，2 普通录入、金额线格式显示，3 普通录入和显示', '1', '3', '', 0);

-- The administrator: Staff (only useStatus 0 may log in) with the password as LoginBusiness
-- compares it, "MD5" followed by the upper-case MD5 digest of the plain text ("admin"); his Duty
-- is in use, has the role below and account data authorization type 1 (all accounts in use).
-- Staff and Duty need their department, title, duty sequence and duty level rows.
INSERT INTO oa_tbl_department (DeptId, DeptName) VALUES (1, '财务部');
INSERT INTO sysadmin_tbl_title (TitleId, TitleName) VALUES (1, '系统管理员');
INSERT INTO hr_tbl_dutysequence (SequenceId, SequenceCode, SequenceName, SequenceDesc, UseStatus) VALUES (1, '01', '管理序列', '管理序列', 0);
INSERT INTO hr_tbl_dutylevel (LevelId) VALUES (1);
INSERT INTO oa_tbl_duty (DutyId, DutyCode, DutyName, DutyDesc, DeptId, ParentId, TitleId, UseStatus, DutySquenceId, DutyLevelId, FMRoleId, FMAccountDataAuthType, FMAccountDataAuthString) VALUES
	(1, '01', '系统管理员', NULL, 1, 0, 1, 0, 1, 1, 1, 1, '');
INSERT INTO oa_tbl_employee (EmpId, EmpCode, EmpName, LoginId, Password, Remarks, UseStatus, DeptId, DutyId, TitleId) VALUES
	(1, '0001', '系统管理员', 'admin', 'MD521232F297A57A5A743894A0E4A801FC3', NULL, 0, 1, 1, 1);

-- Menu tree of the client (LeftPanel): one row per menu key that LeftPanel.doAction opens, under
-- group rows; ParentId 0 is the top level, the tree is sorted by Code and shows Name.
INSERT INTO fm_tbl_action (ID, Code, Name, ActionKey, Description, ParentId) VALUES
	(1, '01', '基础设置', 'menu.base', NULL, 0),
	(2, '0101', '会计主体初始化', 'menu.base.init', NULL, 1),
	(3, '0102', '会计科目', 'menu.base.subject', NULL, 1),
	(4, '0103', '凭证类别', 'menu.base.acctype', NULL, 1),
	(5, '0104', '项目核算', 'menu.base.project', NULL, 1),
	(6, '0105', '部门', 'menu.base.department', NULL, 1),
	(7, '0106', '外币管理', 'menu.base.accountcurrency', NULL, 1),
	(8, '0107', '汇率管理', 'menu.base.exchangerate', NULL, 1),
	(9, '02', '总账', 'menu.gl', NULL, 0),
	(10, '0201', '系统设置', 'menu.gl.set', NULL, 9),
	(11, '020101', '总账启用', 'menu.gl.set.start', NULL, 10),
	(12, '020102', '总账选项', 'menu.gl.set.profile', NULL, 10),
	(13, '020103', '数据权限', 'menu.gl.set.dataauth', NULL, 10),
	(14, '020104', '期初数据', 'menu.gl.set.begdata', NULL, 10),
	(15, '0202', '凭证处理', 'menu.gl.doc', NULL, 9),
	(16, '020201', '凭证录入', 'menu.gl.doc.add', NULL, 15),
	(17, '020202', '出纳签字', 'menu.gl.doc.cashier', NULL, 15),
	(18, '020203', '凭证审核', 'menu.gl.doc.check', NULL, 15),
	(19, '020204', '凭证查询', 'menu.gl.doc.query', NULL, 15),
	(20, '020205', '凭证记账', 'menu.gl.doc.keep', NULL, 15),
	(21, '020206', '凭证整理', 'menu.gl.doc.clear', NULL, 15),
	(22, '020207', '常用摘要', 'menu.gl.doc.summarytpl', NULL, 15),
	(23, '020208', '凭证模板', 'menu.gl.doc.doctpl', NULL, 15),
	(24, '0203', '账簿查询', 'menu.gl.book', NULL, 9),
	(25, '020301', '科目余额表', 'menu.gl.book.balance', NULL, 24),
	(26, '020302', '序时账', 'menu.gl.book.journal', NULL, 24),
	(27, '020303', '日记账', 'menu.gl.book.diary', NULL, 24),
	(28, '020304', '科目日报表', 'menu.gl.book.dailysum', NULL, 24),
	(29, '020305', '明细账', 'menu.gl.book.detail', NULL, 24),
	(30, '0204', '辅助核算账', 'menu.gl.bookass', NULL, 9),
	(31, '020401', '辅助核算余额表', 'menu.gl.bookass.balance', NULL, 30),
	(32, '020402', '辅助核算明细账', 'menu.gl.bookass.detail', NULL, 30),
	(33, '0205', '出纳管理', 'menu.gl.cash', NULL, 9),
	(34, '020501', '银行日记账', 'menu.gl.cash.bank', NULL, 33),
	(35, '020502', '现金日记账', 'menu.gl.cash.cash', NULL, 33),
	(36, '020503', '资金日报表', 'menu.gl.cash.daily', NULL, 33),
	(37, '0206', '期末处理', 'menu.gl.end', NULL, 9),
	(38, '020601', '期间损益结转', 'menu.gl.end.periodcf', NULL, 37),
	(39, '020602', '期末调汇', 'menu.gl.end.exchangecf', NULL, 37),
	(40, '020603', '结账', 'menu.gl.end.close', NULL, 37),
	(41, '03', '财务报表', 'menu.fr', NULL, 0),
	(42, '0301', '资产负债表', 'menu.fr.balance', NULL, 41),
	(43, '0302', '利润表', 'menu.fr.income', NULL, 41),
	(44, '0303', '自定义报表', 'menu.fr.customtemplate', NULL, 41),
	(45, '04', '固定资产', 'menu.fa', NULL, 0),
	(46, '0401', '系统设置', 'menu.fa.set', NULL, 45),
	(47, '040101', '固定资产启用', 'menu.fa.set.start', NULL, 46),
	(48, '040102', '固定资产选项', 'menu.fa.set.profile', NULL, 46),
	(49, '040103', '变动方式对应科目', 'menu.fa.set.alerttypesubject', NULL, 46),
	(50, '040104', '原始卡片录入', 'menu.fa.set.init', NULL, 46),
	(51, '0402', '资产业务', 'menu.fa.business', NULL, 45),
	(52, '040201', '在役资产', 'menu.fa.business.inserve', NULL, 51),
	(53, '040202', '在役资产查询', 'menu.fa.business.inservequery', NULL, 51),
	(54, '040203', '资产购入', 'menu.fa.business.add', NULL, 51),
	(55, '040204', '资产入库单', 'menu.fa.business.stockinsheet', NULL, 51),
	(56, '040205', '资产入库单查询', 'menu.fa.business.stockinsheetquery', NULL, 51),
	(57, '040206', '资产处置单', 'menu.fa.business.removeform', NULL, 51),
	(58, '040207', '资产处置单查询', 'menu.fa.business.removeformquery', NULL, 51),
	(59, '040208', '退役资产查询', 'menu.fa.business.outservequery', NULL, 51),
	(60, '0403', '资产变动', 'menu.fa.alter', NULL, 45),
	(61, '040301', '原值增加', 'menu.fa.alter.increase', NULL, 60),
	(62, '040302', '原值减少', 'menu.fa.alter.decrease', NULL, 60),
	(63, '040303', '部门转移', 'menu.fa.alter.dept', NULL, 60),
	(64, '040304', '使用状况调整', 'menu.fa.alter.usestatus', NULL, 60),
	(65, '040305', '折旧方法调整', 'menu.fa.alter.depremethod', NULL, 60),
	(66, '040306', '累计折旧调整', 'menu.fa.alter.accdepre', NULL, 60),
	(67, '040307', '可使用期间调整', 'menu.fa.alter.useperiods', NULL, 60),
	(68, '040308', '工作总量调整', 'menu.fa.alter.workload', NULL, 60),
	(69, '040309', '净残值（率）调整', 'menu.fa.alter.salvage', NULL, 60),
	(70, '040310', '资产类别调整', 'menu.fa.alter.category', NULL, 60),
	(71, '040311', '计提减值准备', 'menu.fa.alter.impair', NULL, 60),
	(72, '040312', '减值准备转回', 'menu.fa.alter.reverse', NULL, 60),
	(73, '040313', '可抵扣税额调整', 'menu.fa.alter.deductabletax', NULL, 60),
	(74, '040314', '变动单管理', 'menu.fa.alter.manage', NULL, 60),
	(75, '040315', '变动单查询', 'menu.fa.alter.query', NULL, 60),
	(76, '0404', '资产处理', 'menu.fa.process', NULL, 45),
	(77, '040401', '计提折旧', 'menu.fa.process.deprecicate', NULL, 76),
	(78, '040402', '折旧清单', 'menu.fa.process.deprelist', NULL, 76),
	(79, '040403', '折旧分配表', 'menu.fa.process.allocate', NULL, 76),
	(80, '040404', '工作量录入', 'menu.fa.process.workload', NULL, 76),
	(81, '040405', '工作量查询', 'menu.fa.process.workloadquery', NULL, 76),
	(82, '040406', '批量制单', 'menu.fa.process.docbatch', NULL, 76),
	(83, '040407', '凭证查询', 'menu.fa.process.docquery', NULL, 76),
	(84, '0405', '期末处理', 'menu.fa.end', NULL, 45),
	(85, '040501', '对账', 'menu.fa.end.check', NULL, 84),
	(86, '040502', '月末结账', 'menu.fa.end.close', NULL, 84);

-- The administrator's role grants every action above (FMRoleBusiness adds the parent ids and wraps
-- the list in commas, ",1,2,...,", for the client).
INSERT INTO fm_tbl_role (ID, Name, Actions) VALUES (1, '系统管理员', '1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,63,64,65,66,67,68,69,70,71,72,73,74,75,76,77,78,79,80,81,82,83,84,85,86');

-- Accounting entities (accounts) in use; each is initialized from the client (InitDialog).
INSERT INTO fm_tbl_account (ID, Code, Name, ShortName, UseStatus) VALUES
	(1, '01', '示例会计主体一', '主体一', 0),
	(2, '02', '示例会计主体二', '主体二', 0);

-- Accounting years and their twelve monthly periods, for the year before the current one, the
-- current one and the next one (taken from the date when this is loaded): closing a December
-- needs the following year (CloseBusiness). Year ids are the year, period ids year*100+month.
INSERT INTO fm_tbl_year (ID, Year, BegDate, EndDate)
	SELECT y, y, MAKEDATE(y, 1), LAST_DAY(MAKEDATE(y, 1) + INTERVAL 11 MONTH)
	FROM (SELECT YEAR(CURDATE()) - 1 AS y UNION ALL SELECT YEAR(CURDATE()) UNION ALL SELECT YEAR(CURDATE()) + 1) AS years;
INSERT INTO fm_tbl_period (ID, YearId, PeriodNo, BegDate, EndDate)
	SELECT y.ID * 100 + m.no, y.ID, m.no, y.BegDate + INTERVAL (m.no - 1) MONTH, LAST_DAY(y.BegDate + INTERVAL (m.no - 1) MONTH)
	FROM fm_tbl_year AS y,
		(SELECT 1 AS no UNION ALL SELECT 2 UNION ALL SELECT 3 UNION ALL SELECT 4 UNION ALL SELECT 5 UNION ALL SELECT 6
		UNION ALL SELECT 7 UNION ALL SELECT 8 UNION ALL SELECT 9 UNION ALL SELECT 10 UNION ALL SELECT 11 UNION ALL SELECT 12) AS m;

-- Subject categories. The ids are those the code uses (1 assets ... 4 equity, 5 cost, 6 profit and
-- loss); BalanceType is the side of the trial balance (1 left, 0 right), Direction the default
-- balance direction of a new subject (1 debit). The name is shown as it is.
INSERT INTO fm_tbl_subjectcategory (ID, Code, Name, Direction, BalanceType) VALUES
	(1, '1', '资产类', 1, 1),
	(2, '2', '负债类', 0, 0),
	(3, '3', '共同类', 1, 1),
	(4, '4', '所有者权益类', 0, 0),
	(5, '5', '成本类', 1, 1),
	(6, '6', '损益类', 1, 0);

-- Reference chart that initAccount copies into a new account's subjects (the top level, ParentId
-- 0, the only level it copies): four-digit first-level codes, so the code rule starts with 4
-- (InitDialog fixes the first level at 4 when the chart is preset, e.g. "4-2-2-2").
INSERT INTO fm_tbl_subjectref (ID, Code, Name, HelpCode, Direction, IsFinal, ParentId, CategoryId) VALUES
	(1001, '1001', '库存现金', 'KCXJ', 1, 1, 0, 1),
	(1002, '1002', '银行存款', 'YHCK', 1, 1, 0, 1),
	(1122, '1122', '应收账款', 'YSZK', 1, 1, 0, 1),
	(1221, '1221', '其他应收款', 'QTYSK', 1, 1, 0, 1),
	(1405, '1405', '库存商品', 'KCSP', 1, 1, 0, 1),
	(1601, '1601', '固定资产', 'GDZC', 1, 1, 0, 1),
	(1602, '1602', '累计折旧', 'LJZJ', 0, 1, 0, 1),
	(1603, '1603', '固定资产减值准备', 'GDZCJZZB', 0, 1, 0, 1),
	(1606, '1606', '固定资产清理', 'GDZCQL', 1, 1, 0, 1),
	(2001, '2001', '短期借款', 'DQJK', 0, 1, 0, 2),
	(2202, '2202', '应付账款', 'YFZK', 0, 1, 0, 2),
	(2211, '2211', '应付职工薪酬', 'YFZGXC', 0, 1, 0, 2),
	(2221, '2221', '应交税费', 'YJSF', 0, 1, 0, 2),
	(3001, '3001', '清算资金往来', 'QSZJWL', 1, 1, 0, 3),
	(4001, '4001', '实收资本', 'SSZB', 0, 1, 0, 4),
	(4002, '4002', '资本公积', 'ZBGJ', 0, 1, 0, 4),
	(4103, '4103', '本年利润', 'BNLR', 0, 1, 0, 4),
	(4104, '4104', '利润分配', 'LRFP', 0, 1, 0, 4),
	(5001, '5001', '生产成本', 'SCCB', 1, 1, 0, 5),
	(5101, '5101', '制造费用', 'ZZFY', 1, 1, 0, 5),
	(6001, '6001', '主营业务收入', 'ZYYWSR', 0, 1, 0, 6),
	(6051, '6051', '其他业务收入', 'QTYWSR', 0, 1, 0, 6),
	(6301, '6301', '营业外收入', 'YYWSR', 0, 1, 0, 6),
	(6401, '6401', '主营业务成本', 'ZYYWCB', 1, 1, 0, 6),
	(6403, '6403', '营业税金及附加', 'YYSJJFJ', 1, 1, 0, 6),
	(6601, '6601', '销售费用', 'XSFY', 1, 1, 0, 6),
	(6602, '6602', '管理费用', 'GLFY', 1, 1, 0, 6),
	(6603, '6603', '财务费用', 'CWFY', 1, 1, 0, 6),
	(6701, '6701', '资产减值损失', 'ZCJZSS', 1, 1, 0, 6),
	(6711, '6711', '营业外支出', 'YYWZC', 1, 1, 0, 6),
	(6801, '6801', '所得税费用', 'SDSFY', 1, 1, 0, 6),
	(6901, '6901', '以前年度损益调整', 'YQNDSYTZ', 1, 1, 0, 6);

-- Currencies (an account picks its base currency in InitDialog); CurrencyNo is the symbol.
INSERT INTO fi_tbl_currency (Id, Code, Name, CurrencyNo, UseStatus) VALUES
	(1, 'RMB', '人民币', '¥', 0),
	(2, 'USD', '美元', '$', 0),
	(3, 'EUR', '欧元', '€', 0),
	(4, 'HKD', '港币', 'HK$', 0);

-- Units of quantity for subjects kept by amount (decimal places of quantity and unit price).
INSERT INTO sysadmin_tbl_amountunit (Id, Code, Name, AmountScale, PriceScale, UseStatus) VALUES
	(1, '01', '个', 0, 2, 0),
	(2, '02', '件', 0, 2, 0),
	(3, '03', '台', 0, 2, 0),
	(4, '04', '千克', 3, 2, 0),
	(5, '05', '吨', 3, 2, 0);

-- Settlement types of bank lines.
INSERT INTO sysadmin_tbl_settletype (Id, Code, Name, Description, UseStatus) VALUES
	(1, '01', '现金', NULL, 0),
	(2, '02', '现金支票', NULL, 0),
	(3, '03', '转账支票', NULL, 0),
	(4, '04', '电汇', NULL, 0),
	(5, '05', '银行汇票', NULL, 0);

-- Customers and providers (with their categories and areas) that auxiliary accounting picks
-- from; the program reads them but has no screen that adds them.
INSERT INTO sysadmin_tbl_area (Id, Code, Name, Description, ParentId, UseStatus) VALUES
	(1, '01', '华北', NULL, 0, 0),
	(2, '02', '华东', NULL, 0, 0);
INSERT INTO sysadmin_tbl_custcategory (Id, Code, Name, ParentId, UseStatus) VALUES
	(1, '01', '一般客户', 0, 0);
INSERT INTO sysadmin_tbl_customer (Id, Code, Name, ShortName, CategoryId, AreaId, Description, UseStatus) VALUES
	(1, '0001', '示例客户一', '客户一', 1, 1, NULL, 0),
	(2, '0002', '示例客户二', '客户二', 1, 2, NULL, 0);
INSERT INTO sysadmin_tbl_provcategory (Id, Code, Name, ParentId, UseStatus) VALUES
	(1, '01', '一般供应商', 0, 0);
INSERT INTO sysadmin_tbl_provider (Id, Code, Name, ShortName, CategoryId, AreaId, Description, UseStatus) VALUES
	(1, '0001', '示例供应商一', '供应商一', 1, 1, NULL, 0),
	(2, '0002', '示例供应商二', '供应商二', 1, 2, NULL, 0);

-- Depreciation methods; FADepreBusiness works by these ids: 1 none, 2 average over the useful
-- periods, 3 workload, 4 double-declining balance.
INSERT INTO fm_tbl_fa_depremethod (Id, Code, Name, UseStatus) VALUES
	(1, '01', '不提折旧', 0),
	(2, '02', '平均年限法', 0),
	(3, '03', '工作量法', 0),
	(4, '04', '双倍余额递减法', 0);

-- Use statuses of fixed assets, grouped by UseStatusType (FAUseStatusSelectDialog: 1 in use,
-- 2 not in use, 3 not needed); IsDeprecicate says whether the asset is depreciated.
INSERT INTO fm_tbl_fa_usestatus (Id, Code, Name, UseStatusType, IsDeprecicate, UseStatus) VALUES
	(1, '01', '在用', 1, 1, 0),
	(2, '02', '季节性停用', 1, 1, 0),
	(3, '03', '经营性出租', 1, 1, 0),
	(4, '04', '大修理停用', 1, 1, 0),
	(5, '05', '未使用', 2, 0, 0),
	(6, '06', '不需用', 3, 0, 0);

-- Ways of increase (AlterType 1: stock-in, initial cards) and of decrease (AlterType 2: removal).
INSERT INTO fm_tbl_fa_altertype (Id, AlterType, Code, Name, UseStatus) VALUES
	(1, 1, '101', '直接购入', 0),
	(2, 1, '102', '投资者投入', 0),
	(3, 1, '103', '捐赠', 0),
	(4, 1, '104', '盘盈', 0),
	(5, 1, '105', '在建工程转入', 0),
	(6, 2, '201', '出售', 0),
	(7, 2, '202', '报废', 0),
	(8, 2, '203', '毁损', 0),
	(9, 2, '204', '盘亏', 0),
	(10, 2, '205', '投资转出', 0);

-- Categories of fixed assets, with the defaults an asset takes from its category: depreciation
-- method, useful periods (months) and salvage rate (percent).
INSERT INTO fm_tbl_fa_category (Id, Code, Name, ParentId, DepreMethodId, UsefulPeriods, SalvageRate, UseStatus) VALUES
	(1, '01', '房屋及建筑物', 0, 2, 240, 5, 0),
	(2, '02', '机器设备', 0, 2, 120, 5, 0),
	(3, '03', '运输设备', 0, 2, 48, 5, 0),
	(4, '04', '电子设备', 0, 2, 36, 5, 0);

-- Rows of the balance sheet (columns 1 and 2, rows 0 to 32) and of the income statement (rows 0
-- to 16) that the report screens lay out; their labels are the client's resources
-- fr.balance.column<c>.row<r> and fr.profit.column1.row<r>, their formulas are kept per account.
INSERT INTO fm_tbl_fr_balance (ID, ColumnNo, RowNo, Function1, Function2) VALUES
	(100, 1, 0, '', ''),
	(101, 1, 1, '', ''),
	(102, 1, 2, '', ''),
	(103, 1, 3, '', ''),
	(104, 1, 4, '', ''),
	(105, 1, 5, '', ''),
	(106, 1, 6, '', ''),
	(107, 1, 7, '', ''),
	(108, 1, 8, '', ''),
	(109, 1, 9, '', ''),
	(110, 1, 10, '', ''),
	(111, 1, 11, '', ''),
	(112, 1, 12, '', ''),
	(113, 1, 13, '', ''),
	(114, 1, 14, '', ''),
	(115, 1, 15, '', ''),
	(116, 1, 16, '', ''),
	(117, 1, 17, '', ''),
	(118, 1, 18, '', ''),
	(119, 1, 19, '', ''),
	(120, 1, 20, '', ''),
	(121, 1, 21, '', ''),
	(122, 1, 22, '', ''),
	(123, 1, 23, '', ''),
	(124, 1, 24, '', ''),
	(125, 1, 25, '', ''),
	(126, 1, 26, '', ''),
	(127, 1, 27, '', ''),
	(128, 1, 28, '', ''),
	(129, 1, 29, '', ''),
	(130, 1, 30, '', ''),
	(131, 1, 31, '', ''),
	(132, 1, 32, '', ''),
	(200, 2, 0, '', ''),
	(201, 2, 1, '', ''),
	(202, 2, 2, '', ''),
	(203, 2, 3, '', ''),
	(204, 2, 4, '', ''),
	(205, 2, 5, '', ''),
	(206, 2, 6, '', ''),
	(207, 2, 7, '', ''),
	(208, 2, 8, '', ''),
	(209, 2, 9, '', ''),
	(210, 2, 10, '', ''),
	(211, 2, 11, '', ''),
	(212, 2, 12, '', ''),
	(213, 2, 13, '', ''),
	(214, 2, 14, '', ''),
	(215, 2, 15, '', ''),
	(216, 2, 16, '', ''),
	(217, 2, 17, '', ''),
	(218, 2, 18, '', ''),
	(219, 2, 19, '', ''),
	(220, 2, 20, '', ''),
	(221, 2, 21, '', ''),
	(222, 2, 22, '', ''),
	(223, 2, 23, '', ''),
	(224, 2, 24, '', ''),
	(225, 2, 25, '', ''),
	(226, 2, 26, '', ''),
	(227, 2, 27, '', ''),
	(228, 2, 28, '', ''),
	(229, 2, 29, '', ''),
	(230, 2, 30, '', ''),
	(231, 2, 31, '', ''),
	(232, 2, 32, '', '');
INSERT INTO fm_tbl_fr_profit (ID, ColumnNo, RowNo, Function1, Function2, Money1, Money2) VALUES
	(100, 1, 0, '', '', 0, 0),
	(101, 1, 1, '', '', 0, 0),
	(102, 1, 2, '', '', 0, 0),
	(103, 1, 3, '', '', 0, 0),
	(104, 1, 4, '', '', 0, 0),
	(105, 1, 5, '', '', 0, 0),
	(106, 1, 6, '', '', 0, 0),
	(107, 1, 7, '', '', 0, 0),
	(108, 1, 8, '', '', 0, 0),
	(109, 1, 9, '', '', 0, 0),
	(110, 1, 10, '', '', 0, 0),
	(111, 1, 11, '', '', 0, 0),
	(112, 1, 12, '', '', 0, 0),
	(113, 1, 13, '', '', 0, 0),
	(114, 1, 14, '', '', 0, 0),
	(115, 1, 15, '', '', 0, 0),
	(116, 1, 16, '', '', 0, 0);

-- Custom query panel (CustQueryPanel). Attribute types and the conditions they offer: Value is the
-- operator put between the attribute and its quoted value, or a keyword the panel handles itself
-- (like, containssub, subjectlike, have, nothave, in).
INSERT INTO fm_tbl_queryattributetype (Id, Name) VALUES
	(1, '文本'),
	(2, '编码'),
	(3, '数值'),
	(4, '日期'),
	(5, '选项'),
	(6, '分级选项'),
	(7, '科目'),
	(8, '辅助核算'),
	(9, '资产分配');
INSERT INTO fm_tbl_queryattributetypecondition (Id, AttributeTypeId, Name, Value) VALUES
	(1, 1, '等于', '='),
	(2, 1, '不等于', '<>'),
	(3, 1, '包含', 'like'),
	(4, 2, '等于', '='),
	(5, 2, '大于等于', '>='),
	(6, 2, '小于等于', '<='),
	(7, 2, '包含', 'like'),
	(8, 3, '等于', '='),
	(9, 3, '不等于', '<>'),
	(10, 3, '大于', '>'),
	(11, 3, '大于等于', '>='),
	(12, 3, '小于', '<'),
	(13, 3, '小于等于', '<='),
	(14, 4, '等于', '='),
	(15, 4, '大于等于', '>='),
	(16, 4, '小于等于', '<='),
	(17, 5, '等于', '='),
	(18, 5, '不等于', '<>'),
	(19, 6, '等于', '='),
	(20, 6, '包含下级', 'containssub'),
	(21, 7, '包含下级科目', 'subjectlike'),
	(22, 8, '有', 'have'),
	(23, 8, '没有', 'nothave'),
	(24, 9, '包含', 'in');

-- Attributes: SqlVarName is the expression queried, "@" standing for the table alias or path that
-- the screen puts in its place: @dept, @customer, @provider, @staff, @projectitem,
-- @projectitemcategory and @subject are the tables the ledger queries join (SumConditionDialog,
-- DetailConditionDialog, BalanceConditionDialog, the subject HQL of the detail book), the asset
-- attributes are paths of Asset ("@" becomes "asset.", "alterForm.asset.", "detail.asset."), the
-- stock-in attributes paths of FAStock. ValueAdapterClass names the value editor (ValueCellEditor).
INSERT INTO fm_tbl_queryattribute (Id, Name, TypeId, SqlVarName, ValueAdapterClass) VALUES
	(1, '部门', 6, '@dept.id', 'DepartmentValueComponent'),
	(2, '部门编码', 2, '@dept.code', 'CodeValueComponent'),
	(3, '部门名称', 1, '@dept.name', 'StringValueComponent'),
	(4, '客户', 5, '@customer.id', 'CustomerValueComponent'),
	(5, '客户编码', 2, '@customer.code', 'CodeValueComponent'),
	(6, '客户名称', 1, '@customer.name', 'StringValueComponent'),
	(7, '客户类别', 6, '@customer.categoryId', 'CustCategoryValueComponent'),
	(8, '客户地区', 6, '@customer.areaId', 'AreaValueComponent'),
	(9, '供应商', 5, '@provider.id', 'ProviderValueComponent'),
	(10, '供应商编码', 2, '@provider.code', 'CodeValueComponent'),
	(11, '供应商名称', 1, '@provider.name', 'StringValueComponent'),
	(12, '供应商类别', 6, '@provider.categoryId', 'ProvCategoryValueComponent'),
	(13, '供应商地区', 6, '@provider.areaId', 'AreaValueComponent'),
	(14, '职员', 5, '@staff.empId', 'StaffValueComponent'),
	(15, '职员编码', 2, '@staff.empCode', 'CodeValueComponent'),
	(16, '职员姓名', 1, '@staff.empName', 'StringValueComponent'),
	(17, '项目', 5, '@projectitem.id', 'ProjectItemValueComponent'),
	(18, '项目编码', 2, '@projectitem.code', 'CodeValueComponent'),
	(19, '项目名称', 1, '@projectitem.name', 'StringValueComponent'),
	(20, '项目分类', 6, '@projectitem.categoryId', 'ProjectItemCategoryValueComponent'),
	(21, '项目大类', 5, '@projectitemcategory.projectId', 'ProjectValueComponent'),
	(22, '科目', 7, '@subject.code', 'SubjectValueComponent'),
	(23, '科目编码', 2, '@subject.code', 'CodeValueComponent'),
	(24, '科目名称', 1, '@subject.name', 'StringValueComponent'),
	(25, '科目类别', 5, '@subject.categoryId', 'SubjectCategoryValueComponent'),
	(26, '余额方向', 5, '@subject.direction', 'DirectionValueComponent'),
	(27, '辅助核算', 8, '@subject', 'DocAssValueComponent'),
	(28, '外币', 5, '@subject.currencyId', 'CurrencyValueComponent'),
	(29, '使用状态', 5, '@subject.useStatus', 'UseStatusValueComponent'),
	(30, '资产编号', 3, '@assetNo', 'NumberValueComponent'),
	(31, '资产名称', 1, '@name', 'StringValueComponent'),
	(32, '规格型号', 1, '@spec', 'StringValueComponent'),
	(33, '存放地点', 1, '@place', 'StringValueComponent'),
	(34, '资产类别', 5, '@category.id', 'FACategoryValueComponent'),
	(35, '使用状况', 5, '@useStatus.id', 'FAUseStatusValueComponent'),
	(36, '折旧方法', 5, '@depreMethod.id', 'FADepreMethodValueComponent'),
	(37, '增加方式', 5, '@alterType.id', 'FAAlterTypeValueComponent'),
	(38, '开始使用日期', 4, '@begUseDate', 'DateValueComponent'),
	(39, '原值', 3, '@originalAmount', 'AmountValueComponent'),
	(40, '可使用期间数', 3, '@usefulPeriods', 'NumberValueComponent'),
	(41, '使用部门', 9, '@dept', 'DepartmentValueComponent'),
	(42, '折旧科目', 9, '@depreSubject', 'SubjectValueComponent'),
	(43, '项目', 9, '@project', 'ProjectItemValueComponent'),
	(44, '入库单号', 3, '@stockNo', 'NumberValueComponent'),
	(45, '入库日期', 4, '@stockDate', 'DateValueComponent'),
	(46, '原值合计', 3, '@originalAmountTotal', 'AmountValueComponent');

-- Groups: the attribute ids they offer, the first being the default.
INSERT INTO fm_tbl_querygroup (Id, Name, AttributeString) VALUES
	(1, '部门', '1,2,3'),
	(2, '客户', '4,5,6,7,8'),
	(3, '供应商', '9,10,11,12,13'),
	(4, '职员', '14,15,16'),
	(5, '项目', '17,18,19,20,21'),
	(6, '科目', '22,23,24,25,26,27,28,29'),
	(7, '资产', '30,31,32,33,34,35,36,37,38,39,40,41,42,43'),
	(8, '入库单', '44,45,46');

-- Pages, by the ids the screens open them with: 1 to 6 the department, customer, provider, staff,
-- project and subject conditions of the ledger queries, 7 their advanced query (all six groups),
-- 8 the asset lists, 9 the stock-in sheets. The name starts the panel's messages.
INSERT INTO fm_tbl_querypage (Id, Name, GroupString) VALUES
	(1, '部门条件', '1'),
	(2, '客户条件', '2'),
	(3, '供应商条件', '3'),
	(4, '职员条件', '4'),
	(5, '项目条件', '5'),
	(6, '科目条件', '6'),
	(7, '高级查询', '1,2,3,4,5,6'),
	(8, '资产条件', '7'),
	(9, '入库单条件', '8');
