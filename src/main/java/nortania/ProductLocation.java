package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
	Where a product keeps its per-user files outside the versioned settings directories: the config root
	({@link AppContext#defaultRoot}), with the updater's files in its "updater" folder.
*/
public final class ProductLocation
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final String productId;
	private final String buildLabel;
	private final Path root;

	// Constructor -----------------------------------------------------------------------------------------------------
	private ProductLocation(@NotNull String productId, @NotNull String buildLabel, @NotNull Path root)
	{
		this.productId = productId;
		this.buildLabel = buildLabel;
		this.root = root;
	}

	@NotNull
	public static ProductLocation of(@NotNull String productId, @NotNull String buildLabel)
	{
		return new ProductLocation(productId, buildLabel, AppContext.defaultRoot());
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public Path getRoot()
	{
		return root;
	}

	@NotNull
	public Path getUpdaterRoot()
	{
		return root.resolve("updater");
	}

	@NotNull
	public String getProductId()
	{
		return productId;
	}
}
