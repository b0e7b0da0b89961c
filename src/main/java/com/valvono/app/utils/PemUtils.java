package com.valvono.app.utils;

/**
 * The app's RSA private key (PKCS#8, Base64 in lines). The API server encrypts its replies with the
 * matching public key; AppBiz.decodeResult strips the line breaks and decrypts with this one.
 */
public class PemUtils {

    public static final String pemStrPrivate =
            "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAMm4TE6ldXa6VNsN\n" +
            "4Ix3n9oxc9V136PhQJIe3PJDYIJJJuVUVvHOqFGV81TZDu2QMo8ydnMh27EeldeS\n" +
            "9p66iCOA/jgmYYipDF1W/FzeY4bmRqkqHddGGH81ENGU+7z7osB8xTzjcPJztXk2\n" +
            "1njiwTLqTqPjcDkDSJ38aFzOlMr/AgMBAAECgYA6FLyz8GQv+Vqxb/91soPuWUrW\n" +
            "7YelMhhbelN31fqVyOZQJcaa/TvtsdVMWus3b8t++7KrV9Zf20Sdu40TCvZjb8Xb\n" +
            "rdGGkl8UDX24BI0EcTHwxecvGFQ7Ok4k+PLeKZj+VCfyb3xSXsGJ5ypGuq47rOdg\n" +
            "05enLvYJGKLC9R40kQJBAON5Lg1r/paB9MfmPGFeZojzr5xHo6vX13MuWD/U6vL8\n" +
            "LB8ndjD8iSdvd9UlCs2gDb6VNneYd/mK5DEEllM3l6sCQQDjBFPuSil0AdebTKTP\n" +
            "+o7mzUp3gcAFw0ClBg4dgQXMGexJx0En9SHehYq/HBBu+yCEADibdGjY8H2om24/\n" +
            "OLX9AkEAvthEUu5wQkX14GDB988Dp5MLmspf/ySvleskDynLlOENA3ZQKvk0+OkE\n" +
            "WMcjMTE/Vs5JTD2XKr3khVub42WY0QJBAJc8bt20smECSSzAppuXhFPmN9Hdspsk\n" +
            "NJC7s/Ob3MzYCD4ubA2+lM21kXU3sQr+ae8GZq/JoX/E1zHYOl4L3dECQBYNZWgl\n" +
            "ytnsRwtbVymTvWggQSCR87FVVmv95KvY7nHLL7sH88dT7uPo3PkgpKqWiXmcwhYE\n" +
            "Q+Jyj2Spuk5wSLo=\n";
}
