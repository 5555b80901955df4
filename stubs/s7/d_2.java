// Stand-in for the Realtime Database value listener: a(error) cancelled, b(snapshot) data.
package s7;

import com.google.firebase.database.DataSnapshot;

public interface d_2 {
    void a(a_2 error);

    void b(DataSnapshot snapshot);
}
