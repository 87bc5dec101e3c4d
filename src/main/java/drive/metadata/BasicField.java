package drive.metadata;

public class BasicField extends l3.b_2 {
    public BasicField(String str, int i) {
        super(str, i);
    }
}
