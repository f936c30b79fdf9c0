/*
 * Provides the lower tree's content from the wording set and name-keyed form lists passed to
 * setData. Wordings are the roots and their forms are the leaves. Until setData is called,
 * getElements returns a single blank string so the viewer has something to show.
 */
package eu.brivodor.desktop.views.myproduct;

import eu.brivodor.desktop.data.form.IdName;
import eu.brivodor.desktop.data.form.IdNameWording;
import eu.brivodor.desktop.data.form.WordingForm;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

class WordingContentProvider implements ITreeContentProvider {

	Map<String, List<WordingForm>> wordingForm = null;
	private Set<IdNameWording> wordings;

	public void dispose() {

	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

	public Object[] getChildren(Object element) {
		if (element instanceof IdNameWording) {
			// Looked up by name, so wordings that share a name get the same list of forms.
			List<WordingForm> l = wordingForm.get(((IdName) element).getName());
			return l.toArray();
		} else
			return null;
	}

	public Object[] getElements(Object input) {
		if (wordings != null) {
			return wordings.toArray();
		} else {
			return new String[] { " " };
		}
	}

	public Object getParent(Object element) {
		if (element instanceof IdNameWording) {
			return null;
		} else if (element instanceof WordingForm) {
			// Linear scan over every wording, returning the first one whose form list contains the
			// element by equals; a form found in no list has no parent.
			for (Iterator iterator = wordings.iterator(); iterator.hasNext();) {
				IdNameWording w = (IdNameWording) iterator.next();
				List<WordingForm> l = wordingForm.get(w.getName());
				if (l.contains(element)) {
					return w;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Every wording reports children without checking its list, because refreshView adds a form
	 * for each wording it puts in the set.
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof IdNameWording) {
			return true;
		}
		return false;
	}

	public void setData(Set<IdNameWording> wordings, Map<String, List<WordingForm>> wordingForm) {
		this.wordings = wordings;
		this.wordingForm = wordingForm;

	}
}
