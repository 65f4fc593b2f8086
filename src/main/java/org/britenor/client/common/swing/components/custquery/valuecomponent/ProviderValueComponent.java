/*
 * Provides a query value editor that picks a Provider through ProviderSelectDialog and stores it
 * as the data of an FSelectField, with its name as the text. The value reads back as the Provider
 * itself or as its id string, and setValue fills or empties the text and the data together.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import org.britenor.cc.domain.Provider;
import org.britenor.client.common.swing.components.textfield.FSelectField;
import org.britenor.client.fm.provider.ProviderSelectDialog;

public class ProviderValueComponent implements IValueComponent {
	
	private FSelectField<Provider> providerSelectField;
	
	public ProviderValueComponent(final Window owner){
		
		providerSelectField = new FSelectField<Provider>(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				ProviderSelectDialog selectDialog = new ProviderSelectDialog(owner);
				// Nothing changes when the dialog returns no selection, so the earlier provider
				// stays.
				if(selectDialog.getSelectData() != null){
					Provider selectProv = selectDialog.getSelectData();
					providerSelectField.setData(selectProv);
					providerSelectField.setText(selectProv.getName());
				}
			}
		});
		
	}
	
	@Override
	public JComponent getComponent() {
		return providerSelectField;
	}

	@Override
	public String getStringValue() {
		return providerSelectField.getData() == null ? null : String.valueOf(providerSelectField.getData().getId());
	}

	@Override
	public Object getValue() {
		return providerSelectField.getData();
	}

	@Override
	public void setValue(Object value) {
		// A value that is not a Provider throws ClassCastException; null empties both the text and
		// the data.
		Provider prov = ((Provider) value);
		if (prov != null) {
			providerSelectField.setText(prov.getName());
			providerSelectField.setData(prov);
		} else {
			providerSelectField.setText("");
			providerSelectField.setData(null);
		}
	}
	
}
