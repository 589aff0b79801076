package nortania;

import org.jetbrains.annotations.Nullable;

/**	Supplies the content a text view shows.	*/
@FunctionalInterface
public interface ViewDataProvider
{
	@Nullable
	SyncContent getContent();
}
