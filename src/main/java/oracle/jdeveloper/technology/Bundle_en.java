package oracle.jdeveloper.technology;

/** <b>Externalized Strings</b>. */
public class Bundle_en extends Bundle {
}
