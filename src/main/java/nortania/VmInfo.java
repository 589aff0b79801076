/*
 * Detects a virtual machine on Linux by reading two DMI text files, joining them and matching
 * known hypervisor names in lower case. The result is a fixed pair of type and confidence. When
 * neither file can be read, detection reports type none with low confidence.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
	Whether the application runs in a virtual machine, from the DMI vendor and product names (Linux).
*/
public final class VmInfo
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final VmType type;
	private final VmConfidence confidence;

	// Constructor -----------------------------------------------------------------------------------------------------
	public VmInfo(@NotNull VmType type, @NotNull VmConfidence confidence)
	{
		this.type = type;
		this.confidence = confidence;
	}

	@NotNull
	public static VmInfo detect()
	{
		// Each read gives an empty string on failure, so when both fail the joined text is a
		// single space, which isBlank catches.
		final String text = (read("/sys/class/dmi/id/sys_vendor") + " " + read("/sys/class/dmi/id/product_name")).toLowerCase(Locale.ROOT);
		if (text.isBlank())
			return new VmInfo(VmType.none, VmConfidence.low);
		// The order of the tests decides overlaps: text naming both vmware and kvm yields vmware.
		// Hyper-V needs both words, so 'microsoft corporation virtual machine' maps to hyperv. Any
		// other readable text gives type none with high confidence.
		final VmType type = text.contains("vmware") ? VmType.vmware : text.contains("virtualbox") ? VmType.virtualbox
				: text.contains("kvm") || text.contains("qemu") ? VmType.kvm : text.contains("microsoft") && text.contains("virtual") ? VmType.hyperv
				: text.contains("xen") ? VmType.xen : VmType.none;
		return new VmInfo(type, VmConfidence.high);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public VmType getType()
	{
		return type;
	}

	@NotNull
	public VmConfidence getConfidence()
	{
		return confidence;
	}

	@NotNull
	private static String read(@NotNull String file)
	{
		try
		{
			// Trimming drops surrounding whitespace such as a trailing newline; any exception, not
			// only an I/O one, yields the empty string.
			return Files.readString(Path.of(file)).trim();
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
