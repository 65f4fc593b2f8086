/*
 * Checks that the database schema returns the types and procedure behaviour that the ledger's
 * native SQL relies on. Before each test a subject 1001 is saved with two debit opening rows for
 * staff 7 (100.25 + 23.2 = 123.45), under a newly generated account id in an open transaction.
 * After each test the transaction is rolled back and the session closed, so no rows are kept. One
 * test reads sums and a grouped id through a native query. The other runs the query procedure
 * twice on one connection.
 */
package org.britenor.gl.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;

import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.fm.dao.SubjectDAO;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.domain.BegData;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The schema of src/main/resources/db gives the native SQL of the ledger what it expects: opening
 * balances sum to BigDecimal and grouped ids come back as BigInteger (CarryForwardBusiness), and
 * the stfoa user may run the query procedure with its temporary tables (BegDataBusiness). The rows
 * live in a transaction that is rolled back.
 */
public class BegDataSqlTest {

	private Session session;
	private Transaction tx;
	private long accountId;
	private Subject subject;

	@Before
	public void saveOpeningBalance() {
		session = new SubjectDAO().getSession();
		tx = session.beginTransaction();
		// A generated account id keeps the procedure's account filters on this test's rows alone.
		accountId = UUIDUtil.getUUIDLong();
		subject = new Subject();
		subject.setId(UUIDUtil.getUUIDLong());
		subject.setAccountId(accountId);
		subject.setCategoryId(1);
		subject.setCode("1001");
		subject.setName("库存现金");
		subject.setFullName("库存现金");
		subject.setHelpCode("KCXJ");
		subject.setDirection(true);
		subject.setIsFinal(true);
		session.save(subject);
		BegData begData = new BegData();
		begData.setId(UUIDUtil.getUUIDLong());
		begData.setAccountId(accountId);
		begData.setSubject(subject);
		// Both rows share staff 7, so grouping by staff gives one row.
		begData.setStaffId(7);
		begData.setDebiteBegPeriod(100.25);
		begData.setCreateTime(new Date());
		session.save(begData);
		begData = new BegData();
		begData.setId(UUIDUtil.getUUIDLong());
		begData.setAccountId(accountId);
		begData.setSubject(subject);
		begData.setStaffId(7);
		begData.setDebiteBegPeriod(23.2);
		begData.setCreateTime(new Date());
		session.save(begData);
		// Flushing writes the rows inside the transaction, so the native SQL and the procedure on
		// the same connection can see them before the rollback.
		session.flush();
	}

	@After
	public void rollback() {
		// Rolling back removes the subject and the opening rows saved in @Before.
		tx.rollback();
		BaseHibernateDAO.closeSession();
	}

	@Test
	public void nativeSumsAreDecimalAndGroupedIdsBigInteger() {
		List<?> rows = session.createNativeQuery("select sum(debiteBegPeriod),sum(creditBegPeriod),staffId"
				+ " from fm_tbl_gl_begdata as begdata where begdata.subjectId=" + subject.getId() + " group by staffId").list();
		assertEquals(1, rows.size());
		Object[] row = (Object[]) rows.get(0);
		// compareTo ignores scale, unlike equals, so 123.45 matches whatever scale the sum is
		// returned with.
		assertEquals(0, new BigDecimal("123.45").compareTo((BigDecimal) row[0]));
		// creditBegPeriod is never set, yet its sum compares equal to zero.
		assertEquals(0, BigDecimal.ZERO.compareTo((BigDecimal) row[1]));
		assertEquals(BigInteger.valueOf(7), row[2]);
	}

	@Test
	public void queryProcedureRunsTwiceOnOneConnection() {
		// doWork hands over the session's own JDBC connection, so the procedure runs inside the
		// open transaction.
		session.doWork(conn -> {
			// The second pass runs on the same connection where the first pass made its temporary
			// tables, and checks that the call still works there.
			for (int i = 0; i < 2; i++) {
				CallableStatement stmt = conn.prepareCall("{call stfoa.sp_fm_begdataquery(?,?,?,?,?,?)}");
				stmt.setString(1, "Create Temporary Table BegDataQueryTempTable(SubjectCode Varchar(100),DebiteMoneyBegData Double,PRIMARY KEY(SubjectCode));");
				stmt.setString(2, "Create Temporary Table BegDataQueryFinalTable(SubjectCode Varchar(100),DebiteMoneyBegData Double,PRIMARY KEY(SubjectCode));");
				stmt.setString(3, "INSERT INTO BegDataQueryFinalTable(SubjectCode)(select subject.code from fm_tbl_subject as subject where subject.accountId=" + accountId + ");");
				stmt.setString(4, "INSERT INTO BegDataQueryTempTable(SubjectCode,DebiteMoneyBegData)(select subject.code,sum(debiteBegPeriod) from fm_tbl_gl_begdata as detail,fm_tbl_subject as subject where detail.subjectId=subject.id and detail.accountId=" + accountId + " group by subject.code);");
				// two statements in one text, as the roll-up of several code levels
				stmt.setString(5, "insert into BegDataQueryFinalTable(SubjectCode,DebiteMoneyBegData)(select SUBSTRING(SubjectCode,1,2),sum(DebiteMoneyBegData) FROM BegDataQueryTempTable group by SUBSTRING(SubjectCode,1,2));"
						+ "insert into BegDataQueryFinalTable(SubjectCode,DebiteMoneyBegData)(select SubjectCode,DebiteMoneyBegData FROM BegDataQueryTempTable) ON DUPLICATE KEY UPDATE DebiteMoneyBegData=values(DebiteMoneyBegData);");
				stmt.setString(6, "select SubjectCode,DebiteMoneyBegData from BegDataQueryFinalTable order by SubjectCode");
				// execute returns true because the first result of the call is a result set.
				assertTrue(stmt.execute());
				ResultSet rs = stmt.getResultSet();
				// Worked through: the temp table holds 1001 → 123.45. The roll-up inserts "10" →
				// 123.45, and the upsert fills the 1001 row added with no amount by the third
				// text. Ordered by code, "10" comes before "1001".
				assertTrue(rs.next());
				assertEquals("10", rs.getString("SubjectCode"));
				assertEquals(123.45, rs.getDouble("DebiteMoneyBegData"), 0.001);
				assertTrue(rs.next());
				assertEquals("1001", rs.getString("SubjectCode"));
				assertEquals(123.45, rs.getDouble("DebiteMoneyBegData"), 0.001);
				// Each pass closes its own statement before the next call.
				stmt.close();
			}
		});
	}
}
