/*
 * Forwards scroll events from one settings model. Every event feeds the left connector's
 * collectLines. An event repeating the last seen position also refreshes the top and bottom
 * connectors. A new position is only recorded.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class ScrollSyncListener implements ScrollListener {
    final MergeContext context;
    private long lastPosition;

    ScrollSyncListener(MergeContext context, SettingsModel model) {
        this.context = context;
        lastPosition = model.getPosition();
        model.addListener(this);
        // A settings change can move the model without a scroll event, so the stored position is
        // resynced here. Otherwise the next event would compare against a stale value.
        model.addSettingsListener((v) -> lastPosition = model.getPosition());
    }

    @Override
    public void scrolled(@NotNull ScrollEvent event) {
        context.leftConnector.collectLines(event);
        long thisPosition = event.getPosition();

        // An unchanged position only refreshes the top and bottom connectors
        if(lastPosition == thisPosition) {
            context.topConnector.refresh();
            context.bottomConnector.refresh();
        } else {
            lastPosition = thisPosition;
        }
    }
}
