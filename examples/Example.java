import com.cyderex.base.Enums2;
import com.cyderex.base.VersionPredicates;
import com.cyderex.base.WordFormat;
import com.cyderex.base.http.HttpSender;
import com.cyderex.base.soap.SoapDocuments;
import com.cyderex.base.xml.XmlDocuments;
import com.google.common.base.Predicate;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * Uses the library as a caller would: a SOAP request, enum texts and version checks.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // A SOAP request envelope whose body holds a namespaced method element with one argument.
        Namespace ns = Namespace.get("m", "urn:example:stock");
        Element method = SoapDocuments.newRequest(QName.get("GetPrice", ns));
        method.addElement(QName.get("Item", ns)).addText("Cr\u00e8me br\u00fbl\u00e9e");
        System.out.println(XmlDocuments.toString(method.getDocument()));

        // An enum constant of the library as people read it.
        HttpSender.MethodType type = HttpSender.MethodType.MULTIPART_RELATED_POST;
        System.out.println(Enums2.toString(type, WordFormat.LOWER_WORDS));
        System.out.println(Enums2.toString(type, WordFormat.CAPITALIZED_WORDS));

        // Versions in the range [1.9, 2.0).
        Predicate<String> min = VersionPredicates.minInclusive("1.9");
        Predicate<String> max = VersionPredicates.maxExclusive("2.0");
        for (String version : new String[] {"1.8.5", "1.10", "2.0"}) {
            System.out.println(version + " in [1.9, 2.0): " + (min.apply(version) && max.apply(version)));
        }
    }
}
