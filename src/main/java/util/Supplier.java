package util;

public interface Supplier {
    Object get();
}
