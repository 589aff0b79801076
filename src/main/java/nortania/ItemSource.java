package nortania;

import java.util.Set;

public interface ItemSource {
	Set getItems();

	String getName(AbstractAction item);

	/** The selection of the list the items are shown in. */
	default ListItem getSelection() { throw new UnsupportedOperationException("no list selection"); }
}
