/*
 * Drives two text-field completers with no server behind them. The subject test swaps the static
 * FMContext.fmService for a reflection proxy that records the first argument of any service call
 * and answers one subject for every call. It also sets FMContext.account, so the query text the
 * completer builds can be inspected. The file test works on a JUnit temporary folder. Each test
 * types into a JTextField, calls updateListData directly, then checks the list and the text that
 * acceptedListItem writes back.
 */
package org.britenor.client.common.swing.components.autocompleter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.swing.JTextField;

import org.britenor.client.FMContext;
import org.britenor.common.service.IFMService;
import org.britenor.fm.domain.Account;
import org.britenor.fm.domain.Subject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AutoCompleterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The voucher subject completer asks for the account's final subjects whose code or help code
	 * contains the typed text, lists what comes back and preselects a single match.
	 */
	@Test
	public void subjectCompleterMatchesByCodeAndHelpCode() {
		// This is a one-element array so the anonymous handler can hand the captured query back to
		// the test.
		final String[] sent = new String[1];
		final Subject cash = new Subject();
		cash.setCode("1001");
		FMContext.fmService = (IFMService) Proxy.newProxyInstance(IFMService.class.getClassLoader(),
				new Class<?>[] { IFMService.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						sent[0] = (String) args[0];
						return Arrays.asList(cash);
					}
				});
		Account account = new Account();
		account.setId(7);
		FMContext.account = account;

		JTextField field = new JTextField();
		AccDocSubjectAutoCompleter completer = new AccDocSubjectAutoCompleter(field);
		// The trailing quote tests escaping: the asserts below expect it doubled inside both like
		// patterns, as 'xj''%'.
		field.setText("xj'");
		completer.updateListData();

		assertTrue(sent[0].contains("subject.accountId=7"));
		assertTrue(sent[0].contains("subject.code like '%xj''%'"));
		assertTrue(sent[0].contains("subject.helpCode like '%xj''%'"));
		assertTrue(sent[0].contains("subject.isFinal=true"));
		assertEquals(1, completer.getList().getModel().getSize());
		assertEquals(cash, completer.getList().getSelectedValue());

		completer.acceptedListItem(cash);
		assertEquals(cash.toString(), field.getText());
	}

	/** The file completer lists the names in the typed folder that start with the typed part. */
	@Test
	public void fileCompleterListsNamesStartingWithTheTypedPart() throws Exception {
		folder.newFile("Report.xls");
		folder.newFile("report2.xls");
		// The expected count of 2 means Report.xls must match the lowercase "rep" as well, so the
		// prefix match ignores case.
		folder.newFile("balance.xls");
		JTextField field = new JTextField();
		FileAutoCompleter completer = new FileAutoCompleter(field);
		String dir = folder.getRoot().getPath() + File.separator;
		field.setText(dir + "rep");
		completer.updateListData();

		assertEquals(2, completer.getList().getModel().getSize());
		completer.acceptedListItem("report2.xls");
		assertEquals(dir + "report2.xls", field.getText());
	}
}
