package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.ProtectionDomain;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
	Utility methods used to perform misc jobs.
*/
@SuppressWarnings({"ClassUnconnectedToPackage", "AccessingNonPublicFieldOfAnotherObject", "KeyDown",
	"HardCodedStringLiteral", "LocalVariableOfConcreteClass", "ConstantConditions"})
public class ResourceUtils
{
	// Static Methods --------------------------------------------------------------------------------------------------
	/**
		Returns the result of casting the specified object to the specified type, or null if the cast is not possible.
	*/
	public static @Nullable Object castIfInstance(@Nullable Object object, Class type)
	{
		return ((object!=null) && type.isAssignableFrom(object.getClass())) ? object : null;
	}

	public static @Nullable Path codeSourcePath(Class clazz)
	{
		Logger classUtils = LoggerFactory.create("q.classUtils");
		classUtils.debug("class = "+clazz);
		URL url = clazz.getProtectionDomain().getCodeSource().getLocation();
		classUtils.debug("url = "+url);
		try
		{
			if (Objects.equals(url.getProtocol(), "file"))
			{
				Path file = Paths.get(url.toURI());
				classUtils.debug("file = "+file);
				return file;
			}
		}
		catch (URISyntaxException|IllegalArgumentException e)
		{
			Check.reportException(e);
		}

		return null;
	}

	/**
		Opens the resource with the specified name. Throws an exception if not found.
	*/
	public static InputStream openResourceStream(String name)
		throws IOException
	{
		InputStream stream = ResourceUtils.class.getResourceAsStream(name);
		if (stream==null)
			throw new IOException("Resource '"+name+"' not found!");
		return stream;
	}

	public static @Nullable URL findResourceUrl(Class sourceClass, String path)
	{
		Check.assertTrue(path.startsWith("/"));

		ProtectionDomain protectionDomain = sourceClass.getProtectionDomain();
		URL sourceUrl = protectionDomain.getCodeSource().getLocation();

		try
		{
			// See if we're running from a JAR as well.
			URL jarFileUrl = URI.create("jar:"+sourceUrl+"!"+path).toURL();
			InputStream inputStream = jarFileUrl.openStream();
			inputStream.close();
			return jarFileUrl;
		}
		catch (IOException e)
		{
			// Not inside a JAR; fall back to the class loader.
		}

		// If we're running unpacked, the resource is also a file.
		return sourceClass.getResource(path);
	}

	// - Construction --------------------------------------------------------------------------------------------------
	/**Inhibits default construction.*/
	private ResourceUtils()
	{
	}
}
