/*
 * Lists every SubjectCategory ordered by code, with no account or status filter;
 * setSelectedSubjectCategory clears the selection on null and otherwise selects the item with the
 * same id.
 */
package org.britenor.client.common.swing.components.combobox;

import java.util.List;

import javax.swing.JComboBox;

import org.britenor.client.FMContext;
import org.britenor.fm.domain.SubjectCategory;

public class SubjectCategoryComboBox extends JComboBox {
	private static final long serialVersionUID = -3464087278133910212L;

	public SubjectCategoryComboBox() {		
		List<SubjectCategory> categorylist = FMContext.fmService.querySubjectCategoryByHQL(
				"from org.britenor.fm.domain.SubjectCategory order by code");
		for(SubjectCategory category : categorylist){
			this.addItem(category);
		}
	}

	public SubjectCategory getSelectedSubjectCategory(){
		if(this.getSelectedItem() == null) return null;
		return (SubjectCategory)this.getSelectedItem();
	}
	
	public void setSelectedSubjectCategory(SubjectCategory category){
		if(category == null){
			this.setSelectedItem(null);
			return;
		}
		
		// The loop does not stop at a match, so if several items shared an id the last one would
		// end selected; with no match the selection is unchanged.
		for(int i=0; i<this.getItemCount(); i++){
			SubjectCategory element = (SubjectCategory)this.getItemAt(i);
			if(element.getId() == category.getId()){
				this.setSelectedIndex(i);
			}
		}
	}
}
