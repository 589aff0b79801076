/*
 * Sends JSON licensing requests by HTTP POST and turns each reply into a result through the
 * subclass hook parseResponse. postRequest opens a connection with openPostConnection, writes the
 * body, reads the whole reply into memory and passes its bytes to parseResponse. decodeResponse
 * feeds the same hook from a Base64 string instead of the network. Failures become application
 * exceptions, and any server error code found in the HTTP error body is attached to them. The
 * static helpers build URLs against a configured default server and add VM and platform facts to
 * request JSON.
 */
package nortania;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Objects;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public abstract class AbstractLicenseClient
{
    protected static final Logger log = LoggerFactory.getLogger("sc.license.activation");

  /**
   * Read once at class load and passed through Check.notNull; the second argument of
   * Config.getString is used when the key is not configured.
   */
  private static final String defaultServerUrl =
        (String)Check.notNull((Object)Config.getString("licenseServer.url", "https://license.vendor.example/v1/"))
    ;

    public static URL resolveUrl(String path) throws MalformedURLException
    {
        return joinUrl(defaultServerUrl, path);
    }

    public static URL joinUrl(String baseUrl, String path) throws MalformedURLException
    {
        try
        {
            // The base gets a trailing slash before the path is appended, so a base ending in /v1
            // and the path licenseOp give …/v1/licenseOp rather than …/v1licenseOp.
            return new URI(StringUtil.ensureEndsWith(baseUrl, '/') + path).toURL();
        }
        catch (MalformedURLException | URISyntaxException e)
        {
            // If the slash-joined form fails to parse, the plain concatenation is tried once. Only
            // when both fail is a MalformedURLException naming both inputs thrown.
            log.error(e.getMessage());
            try {
                return new URI(baseUrl + path).toURL();
            } catch (MalformedURLException | URISyntaxException e2)
            {
                throw new MalformedURLException("Invalid URL for '" + baseUrl + "' and '" + path + "'");
            }
        }
    }

    /**
     * Checked in the order Windows, macOS, Linux; any other operating system yields "other".
     */
    protected static String getPlatform()
    {
        if(Platform2.isWindows())
            return "windows";
        if(Platform2.isMacOs())
            return "macos";
        return Platform2.isLinux()
               ? "linux"
               : "other";
    }

    @NotNull
    protected static HttpURLConnection openPostConnection(@NotNull URL url, @NotNull String contentType, @NotNull HttpConnector connector, boolean allowSocksProxy)
            throws IOException
    {
        // The same configured timeout, 10000 by default, is passed as both values of
        // ConnectionTimeouts.
        final int timeout =
            Config.getInt("licensing.request.timeout", 0, Integer.MAX_VALUE, 10000);
        HttpURLConnection connection = (HttpURLConnection)connector.openConnection(url, new ConnectionTimeouts(timeout, timeout), allowSocksProxy);
        connection.setRequestMethod("POST");
        connection.setDoInput(true);
        // Output must be enabled before the caller asks for the request stream, and input must be
        // enabled so the reply can be read afterwards.
        connection.setDoOutput(true);
        connection.addRequestProperty("Content-Type", contentType);
        return connection;
    }

    /**
     * Adds VmType and VmConfidence only when a VM was detected. For VmType.none the parent is left
     * untouched, so it may still be empty afterwards.
     */
    protected static void addVmInfo(@NotNull VmInfo vmInfo, @NotNull JSONObject parent)
    {
        final VmType type = vmInfo.getType();
        final VmConfidence confidence = vmInfo.getConfidence();
        if(type!=VmType.none)
        {
            parent.put("VmType", type.toString());
            parent.put("VmConfidence", confidence.toString());
        }
    }

    // Strips the query, which may carry an access token, before a URL is logged.
    protected static String withoutQuery(String urlText)
    {
        final int index = urlText.indexOf('?');
        return index >= 0 ? urlText.substring(0, index) : urlText;
    }

    protected AbstractLicenseClient(@NotNull HttpConnector connector)
    {
        this.connector = connector;
    }

    /**
     * Same as postRequest with SOCKS proxying turned off.
     */
    @NotNull
    protected final Object sendRequest(@NotNull URL url, @NotNull String jsonText)
    {
        return postRequest(url, jsonText, false);
    }

    @NotNull
    @SneakyThrows
    protected final Object postRequest(@NotNull URL url, @NotNull String jsonText, boolean proxyViaSocks)
    {
        log.info("Sending licensing request to "+withoutQuery(url.toString()));

        try
        {
            final HttpURLConnection connection = openPostConnection(url, "application/json", connector, proxyViaSocks);
            Object result;

            // The body is written as UTF-8 and the whole reply is buffered before parseResponse
            // sees it, so the subclass always gets a complete byte array.
            try (OutputStream outputStream = FileUtil.getOutputStream(connection))
            {
                outputStream.write(jsonText.getBytes(StandardCharsets.UTF_8));
                outputStream.flush();

                ByteArrayOutputStream resultBytes = new ByteArrayOutputStream();
                try (InputStream inputStream = FileUtil.getInputStream((URLConnection) connection))
                {
                    FileUtil.copy(inputStream, resultBytes);
                    result = parseResponse(resultBytes.toByteArray());
                }
            }
            catch (NullPointerException e)
            {
                {
                    // The NPE is logged together with the request JSON and rethrown as an
                    // IOException. That exception leaves this try without reaching the sibling
                    // IOException handler and ends in the outer handler below.
                    log.error("Licensing request failed (NPE): " + e.getMessage() + "\n\n" + jsonText);
                    throw new IOException(e);
                }
            }
            catch (IOException e)
            {
                final String errorMessage = e.getMessage();
                final String errorDisplayMessage = errorMessage != null
                                                   ? errorMessage
                                                   : "Unspecified error";

                // These stay at 0 and null when the status or error body cannot be read. An
                // IOException or RuntimeException while probing is swallowed so that the original
                // failure is the one reported.
                int responseCode = 0;
                String serverErrorCode = null;
                try
                {
                    responseCode = connection.getResponseCode();
                    InputStream err = connection.getErrorStream();
                    if (err != null)
                    {
                        final byte[] responseBytes = FileUtil.readAll(err);
                        final JSONParser parser = new JSONParser();
                        // The error body must be a JSON object. Its errorCode string is lowercased
                        // before it is logged or attached to an exception; a ParseException is
                        // only logged.
                        final JSONObject response = (JSONObject)JsonUtils.asType(parser.parse(new String(responseBytes, StandardCharsets.UTF_8)), JSONObject.class);
                        serverErrorCode = (String)JsonUtils.getValue(response, "errorCode", String.class);
                        if(serverErrorCode!=null)
                        {
                            serverErrorCode = serverErrorCode.toLowerCase();
                        }
                    }
                }
                catch (ParseException ignored)
                {
                    log.error(ignored.toString());
                }
                catch (IOException | RuntimeException ignored){/*ignored*/}

                // A 403 becomes a denied PermissionException carrying the server's errorCode. A
                // 429 becomes a PermissionException with rate-limit guidance. Every other status,
                // including 0 when none was read, rethrows the original IOException to the outer
                // handler.
                if (responseCode == HttpURLConnection.HTTP_FORBIDDEN)
                {
                    log.error("Licensing request denied: "+errorDisplayMessage+", errorId="+serverErrorCode);
                    throw new PermissionException(
                        errorDisplayMessage, AccessVerdict.denied, serverErrorCode);
                }
                else
                {
                    log.error("Licensing request failed: "+errorDisplayMessage+", errorId="+serverErrorCode+"\n\n" + jsonText);

                    if (responseCode == 429)
                    {
                        //noinspection SpellCheckingInspection
                        throw new PermissionException(
                            "The rate limit for your IP address has been exceeded. Please go to [https://license.vendor.example/v1/evaluationChallenge/index.html?product=" +
                            ProductInfo.getCode() +
                            " license.vendor.example] to reset, wait for a couple of seconds and then try again.\n\n" +

                            "Note, if the problem persists, be sure to wait at least for 30 seconds before retrying.",
                            AccessVerdict.other, null, true
                        );
                    }
                    else
                        throw e;
                }
            }
            finally
            {
                // Disconnects whether the exchange succeeded or threw. Every catch above throws,
                // so the return below is reached only after result has been assigned.
                connection.disconnect();
            }
            return result;
        }
        catch (IOException e)
        {
            // Every IOException ends here, whether it was raised directly or rethrown above. The
            // request JSON is Base64-encoded into the KeyedException along with the message, which
            // becomes "no further details" when null.
            log.error("Licensing request failed: " +e.getMessage() + "\n\n" + jsonText);
            final String jsonTextBase64 = new String(
                Base64.getEncoder().encode(jsonText.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
            throw new KeyedException(
                (String)Defaults2.orDefault(e.getMessage(), "no further details"),
                jsonTextBase64);
        }
        catch (LicenseException ignored)
        {
            // A LicenseException from parseResponse is replaced by application error G01, and its
            // own details are dropped.
            throw AppException.ofCode("G01");
        }
    }

    /**
     * Only the first hash of the given type is compared, even if later hashes share that type. If
     * no hash has that type the result is false. Objects.equals lets a null value match a null
     * stored value.
     */
    protected final boolean matchesHardwareHash(String type, String value, HardwareInfo hardwareInfo)
    {
        for (HardwareHash hardwareHash : (List<HardwareHash>)hardwareInfo.getHashes())
        {
            if (hardwareHash.type.equals(type))
            {
                return Objects.equals(value, hardwareHash.value);
            }
        }
        return false;
    }

    /**
     * Decodes standard Base64 and runs the bytes through parseResponse. Invalid Base64 raises
     * IllegalArgumentException and maps to G02, as does any IllegalArgumentException from parsing;
     * IOException maps to G03 and LicenseException to G04.
     */
    public final Object decodeResponse(@NotNull String base64) throws AppException
    {
        try
        {
            return parseResponse(Base64.getDecoder().decode(base64.getBytes(StandardCharsets.UTF_8)));
        }
        catch (IllegalArgumentException ignored)
        {
            throw AppException.ofCode("G02");
        }
        catch (IOException ignored)
        {
            throw AppException.ofCode("G03");
        }
        catch (LicenseException ignored)
        {
            throw AppException.ofCode("G04");
        }
    }

    /**
     * Turns a complete reply body into the client's result. Implementations reject a reply by
     * throwing LicenseException or AppException, and they must not return null.
     */
    @NotNull
    abstract protected Object parseResponse(byte[] value) throws IOException, LicenseException, AppException;







    /**
     * Set once in the constructor and shared by every request this client sends.
     */
    protected final HttpConnector connector;
}
