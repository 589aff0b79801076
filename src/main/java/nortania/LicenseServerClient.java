/*
 * Talks to an on-premise license server. create normalizes the configured URL, requestLicense
 * posts version and hardware data to the licenseOp endpoint, and checkHealth probes the healthz
 * endpoint. parseServerUrl makes the path end in public/vN and splits the verify parameter from
 * the rest of the query, which buildUrl adds back to every endpoint. parseResponse accepts a
 * returned license only when its IssuedAt, ValidUntil and OnPremiseUntil claims meet span limits
 * and ValidUntil has not passed.
 */
package nortania;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;

public class LicenseServerClient extends AbstractLicenseClient
{
    private static final Logger opLog = LoggerFactory.getLogger("sc.license.opserver");
    /**
     * Read once at class load for checkHealth. Licence requests read the same setting again
     * through openPostConnection.
     */
    private static final int requestTimeout = Config.getInt("licensing.request.timeout", 0, Integer.MAX_VALUE, 10000);
    /**
     * When true, which is the default, environment user data is sent even without verify=ldap.
     */
    private static final boolean sendLdapData = Config.getBoolean("licensing.request.sendLdapData", true);

    /**
     * Logs only when normalization changed the URL. The original is logged without its query, and
     * the extended form carries no query.
     */
    public static LicenseServerClient create(
        @NotNull String serverUrl,
        @NotNull String productCode,
        @NotNull String versionMajor, String versionMinor, int build,
        @NotNull HardwareInfo hardware, @NotNull VmInfo vmInfo,
        @NotNull LicenseChecker licenseChecker, @NotNull HttpConnector connector,
        @NotNull Map additionalData)
    {
        final ServerUrl parsedServerUrl = parseServerUrl(serverUrl);
        if (!parsedServerUrl.url.equals(serverUrl))
            opLog.info("Extending URL '"+withoutQuery(serverUrl)+"' to '"+ parsedServerUrl.url+"'");

        return new LicenseServerClient(parsedServerUrl, productCode, versionMajor, versionMinor, build, hardware, vmInfo, licenseChecker, connector, additionalData);
    }

    /**
     * Trace: path /lic with query verify=LDAP&token=abc is neither public/vN nor vN, so v1 is used
     * and the path becomes /lic/public/v1. The verify method becomes ldap and the kept query is
     * token=abc. A path of /api/v2/ keeps v2 and becomes /api/public/v2/, and a path already
     * ending in public/vN is left as it is.
     */
    @NotNull
    static ServerUrl parseServerUrl(@NotNull String serverUrl)
    {
        try
        {
            URI uri = new URI(serverUrl);

            String path = uri.getPath();
            if(!path.matches(".*/public/v\\d/?"))
            {
                String apiVersion;
                if(path.matches(".*/v\\d/?"))
                {
                    // With a trailing slash the last '/' is the final character, so the search
                    // steps back to the slash before vN. apiVersion then keeps that trailing
                    // slash.
                    int index = path.lastIndexOf("/");
                    if(index==path.length()-1)
                        index = path.lastIndexOf("/", index-1);
                    apiVersion = path.substring(index+1);
                    path = path.substring(0, index+1);
                }
                else
                {
                    apiVersion = "v1";
                }
                if(!path.endsWith("/"))
                    path += "/";
                // Prevents a second public/ segment, so /x/public becomes /x/public/v1.
                if(!path.endsWith("/public/"))
                    path += "public/";
                path += apiVersion;
            }

            VerifyMethod verifyMethod = VerifyMethod.none;

            StringBuilder query = new StringBuilder();
            String uriQuery = uri.getQuery();
            if(uriQuery!=null)
            {
                // Only verify= is consumed, and the match on the name is case-sensitive. Other
                // parameters keep their order and are joined by '&'. If verify appears more than
                // once, the last one wins.
                for (String p : uriQuery.split("&"))
                {
                    if(p.startsWith("verify="))
                        verifyMethod = parseVerifyMethod(p.substring("verify=".length()));
                    else
                    {
                        if(!query.isEmpty())
                            query.append("&");
                        query.append(p);
                    }
                }
            }
            // The rebuilt URL drops the query, and buildUrl adds the kept parameters back after
            // the endpoint name. An empty kept query becomes null.
            return new ServerUrl(
                new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), uri.getPort(), path, null, uri.getFragment()).toString(),
                verifyMethod,
                StringUtil.emptyToNull(query.toString()));
        }
        catch (URISyntaxException ignored)
        {
            // fall back to the URL as given
            return new ServerUrl(serverUrl, VerifyMethod.none, null);
        }
    }

    private LicenseServerClient(@NotNull ServerUrl serverUrl, @NotNull String productCode, @NotNull String versionMajor,
        String versionMinor, int build, @NotNull HardwareInfo hardware, @NotNull VmInfo vmInfo,
        @NotNull LicenseChecker licenseChecker, @NotNull HttpConnector connector,
        @NotNull Map additionalData)
    {
        super(connector);

        this.additionalData = additionalData;
        this.serverUrl = serverUrl;
        this.product = productCode;
        this.majorVersion = versionMajor;
        this.minorVersion = versionMinor;
        this.build = build;
        this.hardwareInfo = hardware;
        this.vmInfo = vmInfo;
        this.licenseReader = licenseChecker;
    }

    @Override
    @NotNull
    protected License parseResponse(@NotNull byte[] value) throws IOException, LicenseException, AppException
    {
        final License license = licenseReader.read(new ByteSource(value));
        LicenseData licenseData = license.getData();
        if (licenseData.hasClaims())
        {
            final Claims claims = licenseData.getClaims();
            final Date issuedAt = claims.getDate("IssuedAt", true);
            if (issuedAt != null)
            {
                final Date validUntil = claims.getDate("ValidUntil", true);
                if (validUntil != null)
                {
                    // DAYS.between counts whole days and goes negative when the second date is
                    // earlier. A ValidUntil 30 days after IssuedAt gives 30 and passes; one 91
                    // days after fails.
                    if (ChronoUnit.DAYS.between(issuedAt.toInstant(), validUntil.toInstant()) <= 90)
                    {
                        final Date onPremiseUntil = claims.getDate("OnPremiseUntil", true);
                        if (onPremiseUntil != null)
                        {
                            if (ChronoUnit.DAYS.between(onPremiseUntil.toInstant(), validUntil.toInstant()) <= 180)
                            {
                                final Date now = new Date();
                                // The ValidUntil instant itself still counts as valid; only a
                                // current time strictly after it fails.
                                if (!now.after(validUntil))
                                {
                                    return license;
                                }
                                else
                                {
                                    throw new NamedException("O06", "The on-premise license has expired. Please contact your administrator for assistance.");
                                }
                            }
                            else
                            {
                                throw AppException.ofCode("O07");
                            }
                        }
                        else
                        {
                            throw AppException.ofCode("O05");
                        }
                    }
                    else
                    {
                        throw AppException.ofCode("O04");
                    }
                }
                else
                {
                    throw AppException.ofCode("O03");
                }
            }
            else
            {
                throw AppException.ofCode("O02");
            }
        }
        else
        {
            throw AppException.ofCode("O01");
        }
    }

    /**
     * Only 204 counts as healthy. The body is read fully and discarded before the status is taken.
     * A 404 surfaces during that read, other I/O failures are wrapped with their message, and any
     * other status gets a message naming it, with 401 worded separately.
     */
    public void checkHealth() throws AppException
    {
       final int respondeCode;
       try
       {
           final URL url = buildUrl(serverUrl, "healthz");
           // The request timeout is paired with the global read timeout here, and the SOCKS choice
           // comes from RequestOptions.
           HttpURLConnection connection = (HttpURLConnection)connector.openConnection(url, new ConnectionTimeouts(requestTimeout, TimeoutSettings.readTimeout.get()), RequestOptions.isSocksProxyAllowed());
           connection.setRequestMethod("GET");
           FileUtil.copy(FileUtil.getInputStream((URLConnection)connection), new ByteArrayOutputStream());
           respondeCode = connection.getResponseCode();
       }
       catch (FileNotFoundException e)
       {
           // a 404 response surfaces as FileNotFoundException
           throw AppException.ofMessage("404 (Not Found)\n\nPlease verify that the specified URL is correct.");
       }
       catch (IOException e)
       {
           throw AppException.ofMessageAndCause(e.getMessage() + "\n\nPlease verify that the specified URL is correct.", e);
       }
       if(respondeCode!=HttpURLConnection.HTTP_NO_CONTENT)
       {
           if(respondeCode==HttpURLConnection.HTTP_UNAUTHORIZED)
           {
               throw AppException.ofMessage("You are not authorized to access this license server.\n\n" +
                                    "Please verify that the specified URL is correct. You " +
                                    "should have received an email containing the correct URL.");
           }
           throw AppException.ofMessage(
               "Expected response code " + HttpURLConnection.HTTP_NO_CONTENT + " but received " + respondeCode
               + "\n\nPlease verify that the specified URL is correct..");
       }
    }

    @NotNull
    public License requestLicense(@Nullable String email) throws AppException
    {
        // Refuses before any network traffic when hardwareInfo reports an error.
        if (this.hardwareInfo.getError() != null)
        {
            throw AppException.ofMessage(
                "Failed to detect a machine ID. Please contact your administrator and include information " +
                "on your operating system.");
        }

        final URL url;
        try
        {
            url = buildUrl(serverUrl, "licenseOp");
        }
        catch (MalformedURLException e)
        {
            throw AppException.ofCause(e);
        }

        // The cast holds because this class's parseResponse always returns a License or throws. A
        // null email is sent as an empty string.
        return (License)this.postRequest(url, this.buildRequestJson(email), RequestOptions.isSocksProxyAllowed());
    }

    private static URL buildUrl(@NotNull ServerUrl serverUrl, @NotNull String pathSuffix) throws MalformedURLException
    {
        // A url ending in /public/v1 with the query token=abc and the suffix licenseOp gives
        // …/public/v1/licenseOp?token=abc. With no query, only the suffix is added.
        return joinUrl(serverUrl.url, pathSuffix+(serverUrl.query!=null ? ("?"+serverUrl.query) : ""));
    }

    /**
     * AdditionalData is attached only when it ends up non-empty. additionalData entries are copied
     * last, so a caller key equal to VmType or an Env key replaces that value.
     */
    private String buildRequestJson(@Nullable String email)
    {
        try
        {
            final JSONObject request = new JSONObject();
            request.put("Product", product);
            request.put("MajorVersion", majorVersion);
            request.put("MinorVersion", minorVersion);
            request.put("Build", build);
            request.put("OperatingSystem", OperatingSystem.getName());

            final JSONObject hashes = new JSONObject();
            // Hashes that share a type collapse to the last one listed.
            for (final HardwareHash hardwareHash : (List<HardwareHash>)hardwareInfo.getHashes())
            {
                hashes.put(hardwareHash.type, hardwareHash.value);
            }

            request.put("HardwareHashes", hashes);
            request.put("Email", StringUtil.nullToEmpty(email));

            final JSONObject parent = new JSONObject();
            addVmInfo(vmInfo, parent);

            //noinspection ConstantConditions
            if(serverUrl.verifyMethod==VerifyMethod.ldap || sendLdapData)
            {
                // Environment data is sent when the URL asked for ldap verification or
                // sendLdapData is on. Otherwise the verify method must be none.
                addEnvVars(parent);
            }
            else
                Check.isTrue(serverUrl.verifyMethod==VerifyMethod.none);

            for (String key : (Set<String>)additionalData.keySet())
            {
                parent.put(key, additionalData.get(key));
            }

            if(!parent.isEmpty())
                request.put("AdditionalData", parent);

            StringWriter stringWriter = new StringWriter();
            // Writes two-space indented output. The IOException the writer declares is rethrown
            // unchecked as IllegalOptionException.
            new JsonWriter("  ", stringWriter).write(request);
            return stringWriter.toString();
        }
        catch (IOException e)
        {
            throw new IllegalOptionException(e);
        }
    }

    private static void addEnvVars(JSONObject parent)
    {
        // Windows sends USERNAME and USERDOMAIN; every other platform sends USER and HOSTNAME.
        if(Platform2.isWindows())
        {
            addEnvVar("EnvWinUsername", "USERNAME", parent);
            addEnvVar("EnvWinUserDomain", "USERDOMAIN", parent);
        }
        else
        {
            addEnvVar("EnvUnixUser", "USER", parent);
            addEnvVar("EnvUnixHostname", "HOSTNAME", parent);
        }
    }

    private static void addEnvVar(String jsonName, String envName, JSONObject parent)
    {
        final String value = System.getenv(envName);
        // Unset or empty variables are skipped, so the key is absent rather than blank.
        if(StringUtil.isEmpty(value))
            return;
        parent.put(jsonName, value);
    }

    private static VerifyMethod parseVerifyMethod(String rawValue)
    {
        // Matched case-insensitively in the root locale. Any value other than ldap logs a warning
        // and falls back to none.
        final String value = rawValue.toLowerCase(Locale.ROOT);
        switch (value)
        {
            case ("ldap"):
            {
                return VerifyMethod.ldap;
            }
            default:
            {
                opLog.warn("Invalid verification method '"+value+"'.");
                return VerifyMethod.none;
            }
        }
    }

    private final ServerUrl serverUrl;
    private final String product;
    private final String majorVersion;
    private final String minorVersion;
    private final int build;
    private final HardwareInfo hardwareInfo;
    private final VmInfo vmInfo;
    private final LicenseChecker licenseReader;

    private final Map additionalData;
}
