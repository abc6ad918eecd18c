package FenvaDor;

import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import org.w3c.dom.NodeList;

/**
 * Uploads and removes a slice's staging objects in S3, signed with the command's AWS keys and sent through its proxy
 * settings.
 */
class StagingState {
    /**
     * Removes the object key in the slice's folder or, with prefix, every object whose key starts with it.
     */
    void remove(StagedSlice slice, String key, boolean prefix) throws Exception {
        String name = objectName(slice, key);
        if (!prefix) {
            send(slice, "DELETE", path(name), null);
            return;
        }
        for (NodeList keys; (keys = new XmlDocument(send(slice, "GET", "/?list-type=2&prefix=" + encode(name), null)).root().getElementsByTagName("Key")).getLength() > 0;) {
            for (int i = 0; i < keys.getLength(); i++) {
                send(slice, "DELETE", path(keys.item(i).getTextContent()), null);
            }
        }
    }

    /**
     * Uploads the slice's staged data as the object key in its folder.
     */
    void upload(StagedSlice slice, String key, InputStream input, boolean singleCopy) throws Exception {
        send(slice, "PUT", path(objectName(slice, key)), input.readAllBytes());
    }

    private static String objectName(StagedSlice slice, String key) {
        return StringUtils.isEmpty(slice.getKeyPrefix()) ? key : slice.getKeyPrefix() + "/" + key;
    }

    /**
     * The URL path of an object key: each segment percent-encoded, as the signature needs.
     */
    private static String path(String key) {
        return "/" + encode(key).replace("%2F", "/");
    }

    /**
     * Percent-encodes all but RFC 3986's unreserved characters.
     */
    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static String send(StagedSlice slice, String method, String path, byte[] content) throws Exception {
        ConnectionProperties settings = slice.getCommand().getPropertyStore();
        ParameterSet params = new ParameterSet();
        ConnectionSettings.apply(params, new ConnectionContext(null, settings));
        HttpRequest request = new HttpRequest(params, null);
        String region = StringUtils.ifEmpty(AwsHelper.normalizeRegion(settings.getProperty("AWSRegion")), AwsHelper.DEFAULT_REGION.getName());
        request.setUrl("https://" + slice.getBucketName() + ".s3." + AwsHelper.domainSuffix(region) + path);
        request.setHeader("x-amz-content-sha256", "UNSIGNED-PAYLOAD");
        request.getSignedHeaders().add("x-amz-content-sha256");
        String token = settings.getProperty("AwsSessionToken");
        if (!StringUtils.isEmpty(token)) {
            request.setHeader("x-amz-security-token", token);
            request.getSignedHeaders().add("x-amz-security-token");
        }
        AwsHelper.sign(request, settings.getProperty("AWSAccessKey"), settings.getProperty("AWSSecretKey"), request.getUrl(), method, null);
        RequestBody body = new RequestBody(request);
        body.setContent(content);
        return new HttpTransport().send(body, method);
    }
}
