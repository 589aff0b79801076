package nortania;

public interface OptionHandler {

  OptionHandler NONE = new OptionHandler() {
    @Override
    public void handleOption(int option) {
    }
  };

  void handleOption(int option);
}
