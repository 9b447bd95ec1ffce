/*
 * Abstract base of the success and failure outcomes. It also checks that an installed store
 * package is signed with the expected key: the TV package is compared against TV_KEY and every
 * other package against MAIN_KEY. A package passes only when it has at least one signer and every
 * signer's public key matches.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;

abstract class Outcome {
    /**
     * Both constants are Base64 forms of an encoded public key, compared as strings.
     */
    static final String MAIN_KEY = "MIIBIDANBgkqhkiG9w0BAQEFAAOCAQ0AMIIBCAKCAQEA3pkHdmv5kzDuWAFXSmha65dCjL/7P8/KGnySc95BrvT7mC+iYBlTYAQ5WIkLjOtRb0hJ9WFW9RHAjw91ni/SfMxS5UbdFBPFWIs7GHCYf/Vwc0kRERFEJ4S+Z8aisS6DzvQqcu3A/VnfFnN168TXkXQLIDtnEERBwP48tU/ff5iSNsierHdbcaRCDJXZ3DptbG0rImmYU6IfASEIex3RuBiDmnJG/AsmAt/eTPRzh2oF//o1KcmgoLGyDh+EZFPhWNfl5ceZf4GFMxom8Lwn/XIX85XSUBIaEDNpwsNKgwBo/YpdZgtz8A2QRGQCv8KyrCw5nmyBCYo1SV+R9wtM8wIBAw==";
    static final String TV_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoY94mHJ/CecWlJxZWoJQo5c4JRaKTbHprRNbkyIDMwFAmuUn8J1gH16SXrf6X+uO5C6INmCjc/3Uelc1dqWVC25NYMn43PgfvK5WJYvCIZGEzvdmN8YwWRwwlCbkNhBPzWb+/OPvbqtetwnTQRDcXcZ5ayjkGHI5DV0XeuOSQNiD2gfibvCENGB/31sYiBzPXFOYS+t7XN9Y9nqgiV1TOiwOjt5H5a2pXeBG/YeksFTwum6JrIbJ0fh1cizKk2NsgC5lyrvXQ8MDXT+/GorbS7TyTKxdtCy/0mdeg4YySYntKUFBCluya2lHGfZ/+L0eLygRvu1xO0IzJO25NB+OZQIDAQAB";

    // The store check: each signing certificate has the store's key
    static boolean verifyPackage(Context context, String packageName) {
        try {
            String key = packageName.equals("com.farsitel.bazaar.tv") ? TV_KEY : MAIN_KEY;
            PackageManager manager = context.getPackageManager();
            // From API 28 the signers come from signingInfo; older releases use the deprecated
            // signatures field.
            Signature[] signatures = Build.VERSION.SDK_INT >= 28
                    ? manager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners()
                    : manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            // Every signer must match, so a single mismatch rejects the package.
            for (Signature signature : signatures) {
                byte[] publicKey = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(signature.toByteArray())).getPublicKey().getEncoded();
                // NO_WRAP keeps the encoding on one line so it can equal the one-line constant.
                if (!key.equals(Base64.encodeToString(publicKey, Base64.NO_WRAP))) {
                    return false;
                }
            }
            // An empty signer list gives false rather than passing with nothing checked.
            return signatures.length > 0;
        } catch (Exception e) {
            // Any failure, such as a package that is not installed, counts as unverified.
            return false;
        }
    }
}
