// Stands in for androidx.room:room-rxjava2 (not served here): Room's code generator looks for this
// class before it writes RxJava 2 return types.
package androidx.room;

public final class RxRoom {
    private RxRoom() {
    }
}
