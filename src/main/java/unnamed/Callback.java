package unnamed;

import java.io.IOException;
import okhttp3.Call;
import okhttp3.Response;

// Обратный вызов с ошибкой или ответом на вызов
public interface Callback {
    /**
     * Receives the call together with the I/O error that ended it.
     */
    void onFailure(Call call, IOException e);

    void onSuccess(Call call, Response response) throws IOException;
}
