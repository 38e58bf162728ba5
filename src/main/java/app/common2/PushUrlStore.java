/*
 * Hands a URL on through a single-use random token. registerPushUrl stores the URL with a fresh
 * UUID token, and consumePushUrl returns it once for the matching token. Only one pair is held at
 * a time, in static fields guarded by lock, so registering again replaces the earlier URL and
 * makes its token useless. The whitelist check runs only on consumption, so an untrusted URL is
 * stored but never returned.
 */
package app.common2;

import com.brivatia.common.utils.LogUtils;

import app.whitelist.WhitelistConfig;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.UUID;

/**
 * 一次性URL令牌存储：令牌一次性使用，避免重复跳转。
 *
 * 白名单校验：消费时 URL 只有在 host 命中 {@link WhitelistConfig.TrustedDomains#DOMAINS}
 * 且 scheme 为 http/https 时才会被放行；不在白名单一律丢弃并记录日志。
 */
public class PushUrlStore {
    /**
     * Within these methods, guards pendingToken and pendingUrl together so a token is never
     * matched against another registration's URL.
     */
    public static final Object lock = new Object();
    public static String pendingToken;
    public static String pendingUrl;

    /**
     * 校验 URL 是否在可信域名白名单内。
     *
     * @param url 待校验的 URL
     * @return true 表示可放行；null/非法/非受信 host/非 http(s) 一律 false
     */
    public static boolean isTrustedUrl(String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            // 非法URL不放行
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        String schemeLower = scheme.toLowerCase(Locale.US);
        if (!"http".equals(schemeLower) && !"https".equals(schemeLower)) {
            return false;
        }
        String host = uri.getHost();
        if (host == null || host.length() == 0) {
            return false;
        }
        String hostLower = host.toLowerCase(Locale.US);
        // For the host api.example.com and the trusted entry example.com, the suffix test passes;
        // notexample.com fails both tests because the dot is missing. Entries are compared as
        // stored, so only lowercase entries can match the lowercased host.
        for (String trusted : WhitelistConfig.TrustedDomains.DOMAINS) {
            // 使用严格匹配：精确相等或以 "." + trusted 结尾，避免 example.com.evil.com 误过
            if (hostLower.equals(trusted) || hostLower.endsWith("." + trusted)) {
                return true;
            }
        }
        return false;
    }

    /** 写入一个一次性URL令牌，返回 token；url 为空时返回 null 且不写入 */
    public static String registerPushUrl(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        synchronized (lock) {
            pendingToken = token;
            pendingUrl = url;
            return token;
        }
    }

    /** 消费令牌：token 匹配才返回URL并清空；重复消费或 token 不匹配返回 null */
    public static String consumePushUrl(String token) {
        if (token == null || token.length() == 0) {
            return null;
        }
        synchronized (lock) {
            if (token.equals(pendingToken) && pendingUrl != null) {
                String u = pendingUrl;
                // Cleared before the whitelist check, so a blocked URL is dropped too and a second
                // consume with the same token returns null.
                pendingToken = null;
                pendingUrl = null;
                // 返回前做白名单校验
                if (!isTrustedUrl(u)) {
                    String host;
                    try {
                        // The host is parsed again only for the log line; a parse failure leaves
                        // it null, and the try around logging keeps the log call from affecting
                        // the result.
                        host = new URI(u).getHost();
                    } catch (Exception e) {
                        host = null;
                    }
                    try {
                        LogUtils.e("PushH5UrlStore", "blocked push h5 url, host=" + host);
                    } catch (Throwable ignored) {
                    }
                    return null;
                }
                return u;
            }
            return null;
        }
    }
}
