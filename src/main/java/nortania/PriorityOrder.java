/*
 * Orders action items by negated rank, so rank 4 (key -4) comes before rank 1 (key -1).
 */
package nortania;

class PriorityOrder extends LongKeyComparator {
	PriorityOrder(ActionsList settingsList) {
	}

	// higher ranks sort first
	protected long priority(ActionItem item) {
		return -item.rank;
	}

	@Override
	protected long getKey(Object item) {
		return priority((ActionItem) item);
	}
}
