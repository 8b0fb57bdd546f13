/*
 * Holds the app's endpoint addresses, each read from a JVM system property of the same name when
 * the class loads, with a built-in default used when that property is unset.
 */
package xyz.zalvetro.animal.util;

// 各種定数の記載
public class Consts {
    // プライバシーポリシー
    public static final String URL_PRIVACY_POLICY = System.getProperty("URL_PRIVACY_POLICY", "https://storage.example/html/privacy.html");
    // 動物画像の保管先：S3のバケットのアドレス
    public static final String URL_ANIMAL_IMAGE_BASE = System.getProperty("URL_ANIMAL_IMAGE_BASE", "https://storage.example/animal_image/");
    // 動物json取得：S3のアドレス
    public static final String URL_JSON = System.getProperty("URL_JSON", "http://storage.example/json/animals_v2.json");
    // 動物診断API_URL
    public static final String diagnosisApiUri = System.getProperty("diagnosisApiUri", "https://functions.example/diagnosis/auth/diagnosis");
    /**
     * Unlike the other values, this is a fixed literal that no system property overrides.
     */
    public static final String diagnosisApiKey = "YOUR_DIAGNOSIS_API_KEY";
    // シェア用URL
    public static final String URL_SHARE_PAGE = System.getProperty("URL_SHARE_PAGE", "https://share.example/share");
}
