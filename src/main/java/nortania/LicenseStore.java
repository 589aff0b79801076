package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The licence state of the running application: reads the registered licence file through the
	{@link LicenseChecker} (or fetches the licence from an on-premise licence server when one is configured),
	computes the {@link LicenseStatus}, keeps the purchase links, and re-checks in the background.

	<p>No licence file, or one that does not verify, gives {@link LicenseStatus#INVALID}; an expired early-access
	build gives {@link LicenseStatus#VERSION_EXPIRED}. Only ALLOWED and EVALUATION let the application run.</p>
*/
public final class LicenseStore
{
	// Types -----------------------------------------------------------------------------------------------------------
	/**	Told when the status changes (background re-check or a newly registered licence).	*/
	public interface Listener
	{
		void licenseChanged(@NotNull LicenseStatus status);
	}

	/**	Applies a licence status to the application.	*/
	public interface Handler
	{
		void handle(@NotNull LicenseStatus status, @Nullable License license);
	}

	// Fields ----------------------------------------------------------------------------------------------------------
	private static final Logger LOG = LoggerFactory.getLogger("nortania.license");
	/**	List32 key and Config key of the on-premise licence server URL.	*/
	public static final String SERVER_KEY = "licenseServer";

	private final String product;
	private final LicenseChecker checker;
	private final VersionInfo version;
	private final Map additionalData;
	private final List<Handler> handlers = new CopyOnWriteArrayList<>();

	private Supplier<HardwareInfo> fallback = LicenseStore::createFallback;
	@Nullable
	private List32Settings settings;
	private HttpConnector connector = new HttpConnector(null);
	@Nullable
	private PurchaseUrlBuilder purchaseUrlBuilder;
	@Nullable
	private PurchaseSource purchaseSource;
	private Executor executor = Runnable::run;
	@Nullable
	private NotificationService notifications;
	@Nullable
	private Listener listener;
	@Nullable
	private HardwareInfo hardware;
	@Nullable
	private ScheduledExecutorService timer;

	@Nullable
	private LicenseStatus status;
	@Nullable
	private License license;
	/**	Why the licence is refused, for the licence dialog; null if it is not.	*/
	@Nullable
	private String refusal;

	// Constructor -----------------------------------------------------------------------------------------------------
	public LicenseStore(@NotNull String product, @NotNull LicenseChecker checker, @NotNull VersionInfo version, @NotNull Map additionalData)
	{
		this.product = product;
		this.checker = checker;
		this.version = version;
		this.additionalData = additionalData;
	}

	// Setup -----------------------------------------------------------------------------------------------------------
	/**
		@param	fallback	machine ids to use when none can be read from the hardware.
		@param	settings	where the licence-server URL is kept.
		@param	proxy		the proxy of licence-server requests.
	*/
	public void setup(@NotNull Supplier<HardwareInfo> fallback, @Nullable List32Settings settings, @Nullable ProxyConfig proxy)
	{
		this.fallback = fallback;
		this.settings = settings;
		this.connector = new HttpConnector(proxy);
	}

	/**	Machine ids from the user and host names, for machines whose hardware ids cannot be read.	*/
	@NotNull
	public static HardwareInfo createFallback()
	{
		final String host = Defaults2.orDefault(System.getenv("HOSTNAME"), System.getenv("COMPUTERNAME"));
		final String seed = System.getProperty("user.name", "") + "@" + (host != null ? host : "");
		return new HardwareInfo(List.of(new HardwareHash("fallback", HardwareInfo.hash(seed))), null);
	}

	public void register(@NotNull PurchaseUrlBuilder builder)
	{
		this.purchaseUrlBuilder = builder;
	}

	public void register(@NotNull PurchaseSource source)
	{
		this.purchaseSource = source;
	}

	public void setExecutor(@NotNull Executor executor)
	{
		this.executor = executor;
	}

	public void attach(@NotNull NotificationService notifications, @Nullable Listener listener)
	{
		this.notifications = notifications;
		this.listener = listener;
	}

	public void registerHandler(@NotNull Handler handler)
	{
		handlers.add(handler);
	}

	/**	Hands the current status to the handler.	*/
	public void notifyHandler(@NotNull Handler handler)
	{
		handler.handle(getLicenseStatus(), getLicense());
	}

	/**	Starts the background re-check (every Config "license.recheck.minutes", default 360).	*/
	public synchronized void start()
	{
		if (timer != null)
			return;
		final int minutes = Config.getInt("license.recheck.minutes", 1, Integer.MAX_VALUE, 360);
		timer = Executors.newSingleThreadScheduledExecutor(runnable ->
		{
			final Thread thread = new Thread(runnable, "license-recheck");
			thread.setDaemon(true);
			return thread;
		});
		timer.scheduleWithFixedDelay(() -> executor.execute(this::recheck), minutes, minutes, TimeUnit.MINUTES);
	}

	public synchronized void stop()
	{
		if (timer != null)
			timer.shutdownNow();
		timer = null;
	}

	// Queries ---------------------------------------------------------------------------------------------------------
	@NotNull
	public String getMachineIds()
	{
		return getHardware().toString();
	}

	@NotNull
	public synchronized LicenseStatus getLicenseStatus()
	{
		if (status == null)
			status = computeStatus();
		return status;
	}

	/**	Reads the licence again and returns the new status; listeners and handlers hear of a change.	*/
	@NotNull
	public LicenseStatus refreshStatus()
	{
		final LicenseStatus old;
		final LicenseStatus now;
		synchronized (this)
		{
			old = status;
			now = status = computeStatus();
		}
		if (old != null && old != now)
			fireChanged(now);
		return now;
	}

	/**
		Verifies the given licence file and installs it as the registered licence.

		@throws	LicenseException	with the reason if the file is refused; nothing is installed then.
	*/
	@NotNull
	public LicenseStatus installLicense(@NotNull Path file) throws java.io.IOException, LicenseException
	{
		if (Files.notExists(file))
			throw new LicenseException("There is no file " + file + ".");
		final License candidate = checker.findLicense(new PathFileSource(file));
		final LicenseStatus candidateStatus = checker.getStatus(candidate.getData());
		if (!candidateStatus.isAllowed())
			throw new LicenseException(describe(candidateStatus));
		checker.installLicense(file);
		return refreshStatus();
	}

	public boolean usesLicenseServer()
	{
		return getLicenseServerUrl() != null;
	}

	/**	The on-premise licence server (preferences, else Config "licenseServer"), or null.	*/
	@Nullable
	public String getLicenseServerUrl()
	{
		final String url = settings != null ? settings.get(SERVER_KEY) : null;
		return StringUtil.emptyToNull(url != null ? url : Config.getString(SERVER_KEY, null));
	}

	public boolean isLicensed()
	{
		return getLicenseStatus().isAllowed() && getLicense() != null;
	}

	@Nullable
	public synchronized License getLicense()
	{
		return license;
	}

	/**	Why the licence is refused, or null.	*/
	@Nullable
	public synchronized String getRefusal()
	{
		getLicenseStatus();
		return refusal;
	}

	@NotNull
	public Subscription getSubscription()
	{
		final License current = getLicense();
		return new Subscription(current != null ? current.getData() : null, isLicensed());
	}

	@NotNull
	public LicenseInfo getLicenseInfo()
	{
		final License current = getLicense();
		return new LicenseInfo(current != null ? current.getData() : null, getLicenseStatus());
	}

	@NotNull
	public SupportPolicy getSupportPolicy()
	{
		return new SupportPolicy(purchaseSource != null ? purchaseSource.getPurchaseUrl() : null);
	}

	@Nullable
	public PurchaseUrlBuilder getPurchaseUrlBuilder()
	{
		return purchaseUrlBuilder;
	}

	/**	The key of the registered licence, or null.	*/
	@Nullable
	public String getLicenseKey()
	{
		final License current = getLicense();
		return current != null ? current.getData().getKey() : null;
	}

	@NotNull
	public String getProduct()
	{
		return product;
	}

	/**	A sentence on why a status does not let the application run.	*/
	@NotNull
	public static String describe(@NotNull LicenseStatus status)
	{
		if (status == LicenseStatus.INVALID)
			return "No valid license is registered.";
		if (status == LicenseStatus.LICENSED)
			return "This license has been revoked.";
		if (status == LicenseStatus.EXPIRED)
			return "This license has expired.";
		if (status == LicenseStatus.EVALUATION_EXPIRED)
			return "The evaluation period has ended.";
		if (status == LicenseStatus.UPDATE_EXPIRED)
			return "This license does not cover updates released after its free-updates period.";
		if (status == LicenseStatus.VERSION_EXPIRED)
			return "This version has expired.";
		if (status == LicenseStatus.ERROR)
			return "This kind of license is no longer accepted by this version.";
		return "The license is valid.";
	}

	// Internals -------------------------------------------------------------------------------------------------------
	@NotNull
	private synchronized HardwareInfo getHardware()
	{
		if (hardware == null)
		{
			final HardwareInfo detected = HardwareInfo.detect();
			hardware = detected.getError() == null ? detected : fallback.get();
		}
		return hardware;
	}

	@NotNull
	private LicenseStatus computeStatus()
	{
		license = null;
		refusal = null;
		if (version instanceof EarlyAccessBuild build && build.isEarlyAccessExpired())
			return refuse(LicenseStatus.VERSION_EXPIRED, describe(LicenseStatus.VERSION_EXPIRED));
		final String serverUrl = getLicenseServerUrl();
		if (serverUrl != null)
			return fetchFromServer(serverUrl);
		final Path path = checker.getLicensePath();
		if (!Files.isRegularFile(path))
			return refuse(LicenseStatus.INVALID, "No license file is registered.");
		try
		{
			return accept(checker.findLicense(new PathFileSource(path)));
		}
		catch (java.io.IOException | LicenseException e)
		{
			LOG.warn("License file " + path + " refused: " + e.getMessage());
			return refuse(LicenseStatus.INVALID, "The registered license file is refused: " + e.getMessage());
		}
	}

	@NotNull
	private LicenseStatus fetchFromServer(@NotNull String serverUrl)
	{
		try
		{
			final String[] parts = version.getVersionNumber().split("\\.");
			final LicenseServerClient client = LicenseServerClient.create(serverUrl, ProductInfo.getCode(), parts[0],
					parts.length > 1 ? parts[1] : "0", version.getBuildNumber(), getHardware(), VmInfo.detect(), checker,
					connector, additionalData);
			return accept(client.requestLicense(null));
		}
		catch (Exception e)
		{
			LOG.warn("License server " + serverUrl + " refused the license: " + e.getMessage());
			return refuse(LicenseStatus.INVALID, "The license server refused the license: " + e.getMessage());
		}
	}

	@NotNull
	private LicenseStatus accept(@NotNull License candidate)
	{
		final LicenseStatus result = checker.getStatus(candidate.getData());
		if (!result.isAllowed())
			return refuse(result, describe(result));
		license = candidate;
		return result;
	}

	@NotNull
	private LicenseStatus refuse(@NotNull LicenseStatus result, @NotNull String reason)
	{
		license = null;
		refusal = reason;
		return result;
	}

	private void recheck()
	{
		final LicenseStatus old = status;
		final LicenseStatus now = refreshStatus();
		if (old != now && now.requiresAction() && notifications != null)
		{
			final Notice notice = new Notice("licenseInvalid", "license-" + now.getCode() + "-" + new Date().getTime(), null,
					"License no longer valid", Severity.ERROR, null, true, notifications);
			notice.setMessage(Defaults2.orDefault(getRefusal(), describe(now)) + " Please register a valid license file.");
			notice.show();
		}
	}

	private void fireChanged(@NotNull LicenseStatus now)
	{
		if (listener != null)
			listener.licenseChanged(now);
		for (Handler handler : handlers)
			handler.handle(now, getLicense());
	}
}
