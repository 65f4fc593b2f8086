/*
 * Serializable pair of subjects for a carry-forward: the subject whose balance moves and the
 * subject it moves into. Both start null and are stored as given. Nothing here checks that the two
 * differ or that either is set.
 */
package org.britenor.gl.bean;

import java.io.Serializable;

import org.britenor.fm.domain.Subject;

/**
 * 描述：结转Bean 
 */
public class CarryForwardBean implements Serializable {

	private static final long serialVersionUID = -2779279922955890620L;
	
	/**
	 * Source side of the transfer.
	 */
	private Subject carryForwardSubject;
	/**
	 * Target side. Swapping the two fields reverses the direction of the carry-forward.
	 */
	private Subject carryForwardToSubject;

	public Subject getCarryForwardSubject() {
		return carryForwardSubject;
	}
	public void setCarryForwardSubject(Subject carryForwardSubject) {
		this.carryForwardSubject = carryForwardSubject;
	}
	public Subject getCarryForwardToSubject() {
		return carryForwardToSubject;
	}
	public void setCarryForwardToSubject(Subject carryForwardToSubject) {
		this.carryForwardToSubject = carryForwardToSubject;
	}

}
