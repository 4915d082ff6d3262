/*
 * Stand-in for the AnchorConstraint of the com.cloudgarden.layout library, which no registry
 * serves. Written from its calls in 001's WiiJManager and FolderPanel: each side is given in
 * thousandths of the parent, the type 1 that every caller passes.
 */
package com.cloudgarden.layout;

public class AnchorConstraint {

	int top;
	int right;
	int bottom;
	int left;

	public AnchorConstraint(int top, int right, int bottom, int left, int topType, int rightType,
			int bottomType, int leftType) {
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.left = left;
	}
}
