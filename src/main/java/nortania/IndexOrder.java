/*
 * Orders action items by the position of their action id in the recent-use map. Ids missing from
 * the map get Integer.MAX_VALUE.
 */
package nortania;

import java.util.Map;

class IndexOrder extends LongKeyComparator {
	final Map indexes;

	IndexOrder(ActionsList settingsList, Map indexes) {
		this.indexes = indexes;
	}

	protected long indexOf(ActionItem item) {
		Integer index = (Integer) indexes.get(item.action.getActionId());
		if (index == null)
			return Integer.MAX_VALUE;
		return index;
	}

	@Override
	protected long getKey(Object item) {
		return indexOf((ActionItem) item);
	}
}
