/*
 * Shows a Swing form dialog for creating or editing a custom report template. The template has a
 * code, a name, a description, a use status and an Excel (.xls) report file. A null formData means
 * a new template, and a non-null one means editing an existing template. Picking a file goes
 * through an AWT FileDialog that checks the file's type and size. Saving first checks every
 * "#"-prefixed cell on the first sheet with a JEval Evaluator, then sends the template to
 * FMContext.fmService and re-queries the owning list panel. When editing, a download button asks
 * the service to generate the report and writes the returned bytes to a file the user chooses.
 */
package org.britenor.client.fr.customtemplate;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;

import jxl.Cell;
import jxl.CellType;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.Evaluator;

import org.apache.commons.io.FileUtils;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractSimpleFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.radiobutton.UseStatusRadioButton;
import org.britenor.client.common.swing.components.textfield.FCodeField;
import org.britenor.client.common.swing.components.textfield.FSelectField;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.components.textfield.FStringTextArea;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.client.fr.function.validate.FSFunctionValidate;
import org.britenor.client.fr.function.validate.QCFunctionValidate;
import org.britenor.client.fr.function.validate.QMFunctionValidate;
import org.britenor.client.fr.function.validate.SYJEFunctionValidate;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fr.domain.CustomTemplate;

public class CustomTemplateDetailDialog extends
		AbstractSimpleFormDialog<CustomTemplate> {

	private static final long serialVersionUID = -4692039952697791478L;

	private UseStatusRadioButton useStatusButton;

	private JLabel codeLabel;
	private JLabel nameLabel;
	private JLabel descriptionLabel;
	private JLabel useStatusLabel;
	private JLabel fileLabel;

	private FCodeField codeTextField;
	private FStringField nameTextField;
	private JTextArea descriptionTextArea;
	private FileDialog fileDialog;
	/**
	 * Shows the chosen path as text and keeps the File itself as data; save uses getData() being
	 * non-null to decide whether a file must be checked and uploaded.
	 */
	private FSelectField<File> fileSelectField;

	public static final Dimension DEFAULT_LABEL_DIMENSION = new Dimension(80,
			24);
	public static final Dimension DEFAULT_TEXTFIELD_DIMENSION = new Dimension(
			300, 24);
	public static final Dimension DEFAULT_TEXTAREA_DIMENSION = new Dimension(
			300, 56);

	/**
	 * Created on the first download and then kept, so later downloads reuse the same chooser.
	 */
	private JFileChooser exportFileChooser;

	private CustomTemplateListPanel listPanel;

	public CustomTemplateDetailDialog(Window owner,
			CustomTemplate formData, CustomTemplateListPanel listPanel) {
		super(owner, formData);
		this.listPanel = listPanel;
		// The title is "自定义报表-" followed by the localized "add" text for a new template, or by the
		// template's name when editing.
		this.setTitle(new StringBuilder("自定义报表-")
				.append(formData == null ? I18NUtil
						.getLocText("common.toolbar.add") : formData.getName())
				.toString());
		this.setSize(440, 300);
		this.initUI(false);
	}

	@Override
	protected void initCenterPanel() {
		this.fileDialog = new FileDialog(this, "Open", FileDialog.LOAD);
		this.fileDialog.setFilenameFilter(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return ValidateUtil.isExcelFile(name);
			}
		});
		this.centerPanel = new JPanel(new ParagraphLayout());

		this.codeLabel = LabelUtil
				.createJLabelWithColonAndStar("common.label.code");
		this.codeTextField = new FCodeField(20);

		this.nameLabel = LabelUtil
				.createJLabelWithColonAndStar("common.label.name");
		this.nameTextField = new FStringField(40);

		this.descriptionLabel = LabelUtil
				.createJLabelWithColon("common.label.description");
		this.descriptionTextArea = new FStringTextArea(100);
		JScrollPane descTextPanel = new JScrollPane(descriptionTextArea);

		this.useStatusLabel = LabelUtil
				.createJLabelWithColonAndStar("common.label.useStatus");
		this.useStatusButton = new UseStatusRadioButton();

		this.fileLabel = LabelUtil.createJLabelWithColonAndStar("报表文件");
		this.fileSelectField = new FSelectField<File>(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addFile();
			}
		});

		codeLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		codeTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		nameLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		nameTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		descriptionLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		descTextPanel.setPreferredSize(DEFAULT_TEXTAREA_DIMENSION);
		fileLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		// When editing, the field is narrowed from 300 to 240 so that it and the 56-wide download
		// button on the same paragraph take about the default 300 width.
		if (formData == null)
			fileSelectField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		else
			fileSelectField.setPreferredSize(new Dimension(240, 24));
		useStatusLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		useStatusButton.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		// Starts at 0; initData overwrites it for an existing template, and for a new template the
		// row is hidden, so 0 is what save stores.
		useStatusButton.setUseStatus((short)0);
		if (formData == null) {
			useStatusLabel.setVisible(false);
			useStatusButton.setVisible(false);
		}

		centerPanel.add(codeLabel, ParagraphLayout.NEW_PARAGRAPH);
		centerPanel.add(codeTextField);
		centerPanel.add(nameLabel, ParagraphLayout.NEW_PARAGRAPH);
		centerPanel.add(nameTextField);
		centerPanel.add(fileLabel, ParagraphLayout.NEW_PARAGRAPH);
		centerPanel.add(fileSelectField);
		// Only an existing template gets a download button, because viewFile generates the report
		// from formData.
		if (formData != null) {
			JButton downloadButton = new JButton("下载");
			downloadButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					viewFile();
				}
			});
			centerPanel.add(downloadButton);
			downloadButton.setPreferredSize(new Dimension(56, 24));
		}
		centerPanel.add(descriptionLabel, ParagraphLayout.NEW_PARAGRAPH);
		centerPanel.add(descTextPanel);
		centerPanel.add(useStatusLabel, ParagraphLayout.NEW_PARAGRAPH);
		centerPanel.add(useStatusButton);
		this.centerPanel.setBorder(BorderFactory
				.createEmptyBorder(0, 10, 10, 10));
	}

	private void addFile() {
		try {
			// Blocks until the user closes the dialog; a cancelled dialog leaves the directory or
			// file null, and the method then returns without changing the field.
			fileDialog.setVisible(true);
			String dirName = fileDialog.getDirectory();
			String fileName = fileDialog.getFile();
			if (dirName == null || fileName == null) {
				return;
			} else {
				if (ValidateUtil.isExcelFile(fileName)) {
					// The directory and file name are joined directly, with no separator added
					// between them.
					String filePath = String.valueOf(dirName) + fileName;

					File attachFile = new File(filePath);
					int maxSize = FMContext.fmService.getDocMaxAttachSize();
					// The limit is in megabytes, so it is multiplied by 1,048,576 bytes; for
					// example, a maxSize of 5 allows at most 5,242,880 bytes as reported by
					// available().
					if (new FileInputStream(attachFile).available() > MathUtil
							.mul(1.048576E06, maxSize)) {// 如果文件大小超过最大限制
						FOptionPanel.showMessageDialogMessage(new StringBuilder(
								"上传的文件大小不能超过").append(maxSize).append(
								"M！").toString()); // 提示上传文件过大
						fileDialog.setVisible(true);
						return;
					}
					// The text and the data are set together only after both the type check and
					// the size check pass.
					fileSelectField.setText(filePath);
					fileSelectField.setData(attachFile);
				} else {
					FOptionPanel.showMessageDialogMessage("仅能选择Excel格式（xls）");
					fileDialog.setVisible(true);
				}
			}
		} catch (Exception e) {
			FErrorPane.showErrorDialog(this, "添加报表文件失败！", e);
		}
	}

	private void viewFile() {
		if (exportFileChooser == null) {
			exportFileChooser = new JFileChooser();
		}
		// The service returns a map: "result" equal to "success" with the file bytes under
		// "ReportFile", or otherwise a "message" and an optional "detail" exception.
		Map<String, Object> result = FMContext.fmService
				.generateFRCustomReport(formData);

		String message;
		Exception ex;
		if ("success".equals(result.get("result"))) {
			try {
				byte[] reportFileData = (byte[]) result.get("ReportFile");

				// Proposes the template name plus ".xls" inside the file system's default
				// directory.
				exportFileChooser.setSelectedFile(new File(exportFileChooser
						.getFileSystemView().getDefaultDirectory()
						.getAbsolutePath()
						+ File.separator
						+ formData.getName() + ".xls"));
				exportFileChooser.setFileFilter(new FileFilter() {
					public String getDescription() {
						return "Excel(*.xls)";
					}

					public boolean accept(File f) {
						// Directories are also accepted so that the user can move through folders
						// in the chooser.
						if (f.getName().endsWith(".xls") || f.isDirectory()) {
							return true;
						}
						return false;
					}
				});
				int returnVal = exportFileChooser.showSaveDialog(this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = exportFileChooser.getSelectedFile();
					boolean isToCreate = true;
					// If the user declines to replace an existing file, nothing is written.
					if (file.exists()) {
						isToCreate = FOptionPanel
								.showConfirmDialogKey(new StringBuilder("文件“")
										.append(file.getName()).append(
												"”已经存在，是否替换原有文件？")
										.toString());
					}
					if (isToCreate) {
						file.createNewFile();
						FileUtils.writeByteArrayToFile(file, reportFileData);
						FOptionPanel.showMessageDialogMessage("下载报表成功！");
					}
				}
			} catch (Exception e) {
				// A FileNotFoundException is reported as a clash with a document of the same name
				// that is already open, instead of as a general error.
				if (e instanceof FileNotFoundException)
					FOptionPanel
							.showMessageDialogMessage("要保存的文件不能与已打开的文档重名！有一个打开的文档使用了当前指定的名称。\r\n"
									+ "请为工作簿选用其他名称，或先关闭打开的同名文档。");
				else
					FErrorPane.showErrorDialog(this, "下载报表失败！", e);
			}
		} else {
			// On failure, an attached exception is shown in the error pane; otherwise the message
			// is looked up as a localized key.
			message = (String) result.get("message");
			ex = (Exception) result.get("detail");
			if (result.get("detail") != null) {
				FErrorPane.showErrorDialog(this, message, ex);
			} else {
				FOptionPanel.showMessageDialogKey(message);
			}
		}
	}

	@Override
	protected void save() {
		try {
			CustomTemplate template = null;
			// A new template cannot be saved without a file. When editing, formData itself is
			// changed in place before the service call.
			if (formData == null) {
				template = new CustomTemplate();
				if (fileSelectField.getData() == null) {
					FOptionPanel.showMessageDialogMessage("请上传报表文件！");
					return;
				}
			} else
				template = formData;
			template.setCode(codeTextField.getText());
			template.setName(nameTextField.getText());
			template.setDescription(descriptionTextArea.getText());
			template.setUseStatus(useStatusButton.getUseStatus());
			// Runs only when a file was chosen; editing without a new file leaves the template's
			// file name and binary data untouched.
			if (fileSelectField.getData() != null) { // 为上传报表，校验公式
				// Each "#" cell is checked by this evaluator, with double quotes as the string
				// quote and the four validation functions registered.
				Evaluator evaluator = new Evaluator();
				evaluator.setQuoteCharacter('\"');
				evaluator.putFunction(new QCFunctionValidate());
				evaluator.putFunction(new QMFunctionValidate());
				evaluator.putFunction(new FSFunctionValidate());
				evaluator.putFunction(new SYJEFunctionValidate());

				WorkbookSettings ws = new WorkbookSettings();
				ws.setLocale(new Locale("cn", "CN"));
				Workbook wb = Workbook.getWorkbook(fileSelectField.getData());
				// Only the first sheet of the workbook is checked.
				Sheet sheet = wb.getSheet(0);
				int rowNum = sheet.getRows();
				for (int row = 0 ;row < rowNum; row++) {
					int columnNum = sheet.getColumns();
					for (int column = 0; column < columnNum; column++) {
						Cell c = sheet.getCell(column, row);
						// Cells that already hold real Excel formulas are skipped; only plain cell
						// text starting with "#" counts as a template formula.
						if (c.getType() == CellType.NUMBER_FORMULA || c.getType() == CellType.STRING_FORMULA
								|| c.getType() == CellType.BOOLEAN_FORMULA || c.getType() == CellType.DATE_FORMULA
								|| c.getType() == CellType.FORMULA_ERROR ) continue;
						if (c.getContents().trim().startsWith("#")) {
							// The text is trimmed and its first "#" removed before evaluation; for
							// example, a cell holding " #1+2" is evaluated as "1+2".
							String formula = c.getContents().trim().replaceFirst("#", "");
							try {
								evaluator.evaluate(formula);
							} catch (EvaluationException e) {
								// Row and column are shown 1-based, so the cell at row index 0,
								// column index 2 is reported as row 1, column 3. The first bad
								// formula stops the save.
								String message = new StringBuilder("第").append(row+1).append("行，第")
										.append(column+1).append("列的公式输入错误！\r\n").append(e.getMessage()).toString();
								FOptionPanel.showMessageDialogMessage(message);
								return;
							}
						}
					}
				}
				// The file's name and full bytes are put on the template so they are sent with the
				// save request.
				template.setFileName(fileSelectField.getData().getName());
				template.fileBinaryData = FileUtils.readFileToByteArray((fileSelectField.getData()));
			}

			Map<String, Object> result = FMContext.fmService
					.saveFRCustomTemplate(template);
			// The service's result map goes to the base class's doSaveResult together with false.
			doSaveResult(result, false);
		} catch (Exception e) {
			FErrorPane.showErrorDialog(this, "common.error.SaveFailed", e);
		}
	}

	@Override
	protected void refreshListDialog(CustomTemplate saveData,
			CustomTemplate parentData, boolean isNew) {
		// Re-runs the list panel's query so that the saved template appears there.
		listPanel.query();
	}

	@Override
	protected void initData() {
		// Only an existing template fills the fields; a new template starts with blank fields.
		if (formData != null) {
			codeTextField.setText(formData.getCode());
			nameTextField.setText(formData.getName());
			descriptionTextArea.setText(formData.getDescription());
			useStatusButton.setUseStatus(formData.getUseStatus());
		}
	}
}
