/*
 * Serializable pair of lists returned by CircleOfCareListTask, one of CaringFor and one of
 * CaredForBy entries. A null constructor argument keeps the empty list, and there are no setters,
 * so neither getter returns null.
 */
package com.jaldero.ws;

import com.jaldero.cmn.CaredForBy;
import com.jaldero.cmn.CaringFor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleOfCareTaskResult implements Serializable {
	private static final long serialVersionUID = -5929728468122114593L;
	private List<CaringFor> listCaringFor = new ArrayList<CaringFor>();
	private List<CaredForBy> listCaredForBy = new ArrayList<CaredForBy>();

	public CircleOfCareTaskResult(List<CaringFor> lCaringFor, List<CaredForBy> lCaredBy) {
		if (lCaringFor != null)
			listCaringFor = lCaringFor;
		if (lCaredBy != null)
			listCaredForBy = lCaredBy;
	}

	public List<CaringFor> getListCaringFor() {
		return listCaringFor;
	}

	public List<CaredForBy> getListCaredForBy() {
		return listCaredForBy;
	}

}
