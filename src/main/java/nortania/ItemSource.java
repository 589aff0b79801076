package nortania;

import java.util.Set;

public interface ItemSource {
	Set getItems();

	String getName(AbstractAction item);
}
