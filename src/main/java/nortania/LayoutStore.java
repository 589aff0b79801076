package nortania;

import org.jetbrains.annotations.NotNull;

/**	Keeps the sash weights of views by key.	*/
public interface LayoutStore
{
	@NotNull
	int[] getWeights(@NotNull String key, @NotNull int[] defaults);

	void setWeights(@NotNull String key, @NotNull int[] weights);
}
