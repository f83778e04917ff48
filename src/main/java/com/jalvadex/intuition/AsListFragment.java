package com.jalvadex.intuition;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Quiz screen that shows a description on the flag button and asks the user to find the same text
 * among the guess buttons; the best percentage is kept in the Contact3 table.
 */
public class AsListFragment extends Fragment {

    private static final String TAG = "FlagQuiz Activity";

    /**
     * Pool of candidate models built from the selected regions; resetQuiz draws questions from it
     * and loadNextFlag shuffles it to fill the guess grid.
     */
    List<Model> fileNameList2; // флаги в текущей викторине
    /**
     * Questions for the current run; loadNextFlag removes from index 0, so it shrinks by one per
     * question.
     */
    private List<Model> quizCountriesList2; // страны в текущем тесте
    Set<String> regionsSet; // регионы, выбранные в настройках
    private String correctAnswer2; // правильное имя страны
    private String correctAnswer3; // правильное имя страны

    private int correctAnswer2int; // id правильного ответа
    private int totalGuesses; // количество попыток
    private int correctAnswers2; // правильные попытки
    private int guessRows; // количество строк, отображаемых на экране
    private SecureRandom random; // используется для случайной настройки викторины
    private Handler handler; // используется для добавления задержек
    private Animation shakeAnimation; // анимация для неправильного ответа

    private TextView questionNumberTextView; // показывает текущий вопрос #
    private Button flagImageView; // отображает флаг
    private LinearLayout[] guessLinearLayouts; // строки кнопок
    private TextView answerTextView; // отображает правильный ответ

    // признак того, что настройки изменились и викторину нужно перезапустить
    private boolean preferencesChanged = true;
    /**
     * Both branches that test this flag assign the same values, so its value does not change what
     * is shown.
     */
    private boolean isStarted = true;

    // слушатель изменений настроек
    private SharedPreferences.OnSharedPreferenceChangeListener preferencesChangeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                                      String key) {
                    // Any change marks the quiz for a restart, but the flag is only read in
                    // onStart, so the restart happens on the next start of this fragment.
                    preferencesChanged = true; // игра должна перезапуститься с новыми настройками

                    if (key.equals("pref_numberOfChoices")) {// количество текущих кнопок меняется
                        updateGuessRows(sharedPreferences);

                    } else if (key.equals("pref_regionsToInclude")) {
                        Set<String> regions =
                                sharedPreferences.getStringSet("pref_regionsToInclude", null);

                        // An empty or missing selection is not accepted; the default region is
                        // written back instead.
                        if (regions != null && regions.size() > 0) {
                            updateRegions(sharedPreferences);
                        }
                        else { // must select one region
                            // A new set: the one read above is the stored one, and changing it in
                            // place would leave the editor nothing to write.
                            regions = new HashSet<>();
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Writing the set again fires this listener once more, and that time
                            // the set is non-empty, so updateRegions runs.
                            regions.add(getString(R.string.default_region));
                            editor.putStringSet("pref_regionsToInclude", regions);
                            editor.apply();
                        }
                    } else if (key.equals("seekBarPreference")) {
                        updateQuestionCount(sharedPreferences);
                    }

                }
            };
    Model mModel;
    /**
     * Number of questions per run; it is overwritten from seekBarPreference, with 15 as the
     * fallback.
     */
    public int FLAGS_IN_QUIZ = 15;
    Contact3 contact;
    AsListFragment quizFragment;
    private LinearLayout mLinearLayout;

    private Animation shrink;
    private Animation grow;
    private Animation grow2;
    private LinearLayout quizLinearLayout;
    Toolbar toolbar;
    double length2;

    @Override
    public void onResume() {
        super.onResume();


}

    @Override
    public void onPause() {
        super.onPause();
    }

    public static AsListFragment newInstance() {

        return new AsListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // регистрация слушателя изменений настроек
        PreferenceManager.setDefaultValues(getActivity(), R.xml.preferences,
                false);
        // The listener is registered here and is never unregistered in this class.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).
                registerOnSharedPreferenceChangeListener(
                        preferencesChangeListener);

  setHasOptionsMenu(true);

    }
    @Override
    public void onStart() {
        super.onStart();

        // Starts at true, so the first onStart always builds a quiz; afterwards it only reruns
        // after a preference change.
        if (preferencesChanged) {

            int screenSize =
                    getResources().getConfiguration().screenLayout &
                            Configuration.SCREENLAYOUT_SIZE_MASK;

            // Large and extra-large screens host the quiz in the detail container, others in the
            // main container; a cast fails if that container holds a different fragment type.
            if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                    screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                FragmentManager fragmentManager = getFragmentManager();

                // получаем ссылку на фрагмент викторины
                quizFragment = (AsListFragment) fragmentManager.findFragmentById(R.id.detail_fragment_container);
            } else {
                FragmentManager fragmentManager = getFragmentManager();


                quizFragment = (AsListFragment)
                        fragmentManager.findFragmentById(R.id.fragment_container);

            }

            // определяем, нужно ли изменить количество кнопок
            quizFragment.updateGuessRows(
                    PreferenceManager.getDefaultSharedPreferences(getActivity()));

            // определяем, какие страны включить викторину
            quizFragment.updateRegions(
                    PreferenceManager.getDefaultSharedPreferences(getActivity()));

            // определяем количество вопросов в викторине
            quizFragment.updateQuestionCount(
                    PreferenceManager.getDefaultSharedPreferences(getActivity()));

            // начинаем новую угадаку
            quizFragment.resetQuiz();

            // Cleared only after resetQuiz succeeds, so an exception above leaves the restart
            // pending.
            preferencesChanged = false;
        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view =
       inflater.inflate(R.layout.fragment_list_as, container, false);
        setHasOptionsMenu(true);

        mLinearLayout = view.findViewById(R.id.quizLinearLayout);

        mLinearLayout.setVisibility(View.VISIBLE);
        fileNameList2 = new ArrayList<>();
        quizCountriesList2 = new ArrayList<>();
        random = new SecureRandom();
        handler = new Handler();

        // загружаем анимацию для неправильного ответа
        shakeAnimation =
                AnimationUtils.loadAnimation(getActivity(), R.anim.incorrect_shake);
        // The shake runs once and then repeats 3 more times.
        shakeAnimation.setRepeatCount(3); // анимация повторяется 3 раза

        // загружаем анимацию для нажатия кнопок
        shrink = AnimationUtils.loadAnimation(getActivity(), R.anim.shrink);
        grow = AnimationUtils.loadAnimation(getActivity(), R.anim.grow);
        grow2 = AnimationUtils.loadAnimation(getActivity(), R.anim.grow);
        quizLinearLayout = view.findViewById(R.id.quizLinearLayout);

        questionNumberTextView =
                view.findViewById(R.id.questionNumberTextView);
        flagImageView = view.findViewById(R.id.flagImageView);
        // The grid is fixed at three rows; guessRows must not exceed 3.
        guessLinearLayouts = new LinearLayout[3];
        guessLinearLayouts[0] =
                view.findViewById(R.id.row1LinearLayout);
        guessLinearLayouts[1] =
                view.findViewById(R.id.row2LinearLayout);
        guessLinearLayouts[2] =
                view.findViewById(R.id.row3LinearLayout);
        answerTextView = view.findViewById(R.id.answerTextView);

        // назначаем обработчики событий кнопкам
        for (LinearLayout row : guessLinearLayouts) {
            for (int column = 0; column < row.getChildCount(); column++) {
                Button button = (Button) row.getChildAt(column);
                // All buttons get the listener, including those in rows that are later hidden.
                button.setOnClickListener(guessButtonListener);
            }
        }

        // названия текущего и общего количества флагов
        questionNumberTextView.setText(
                getString(R.string.question, 1, FLAGS_IN_QUIZ));

        // The toolbar belongs to the host activity, so this title and back icon stay after the
        // fragment is replaced, until the next fragment sets its own.
        toolbar= getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.asstr);
        backMain();
        return view;
    }
    void backMain() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Fragment fragment = CatListFragment.newInstance();

                // Back always replaces the main container with the category list, whatever
                // container this fragment is shown in.
                getActivity().getSupportFragmentManager(). beginTransaction()
                        .replace(R.id.fragment_container, fragment).commit();


            }
        });

    }


    // обновление количества отображаемых кнопок
    public void updateGuessRows(SharedPreferences sharedPreferences) {

        // The preference is not read; the count is fixed at 9 choices, 9 / 3 = 3 rows.
        String choices = "9";
        guessRows = Integer.parseInt(choices) / 3;

        // скрываем все кнопки
        for (LinearLayout layout : guessLinearLayouts)
            layout.setVisibility(View.GONE);

        // отобразить необходимые кнопки
        for (int row = 0; row < guessRows; row++)
            guessLinearLayouts[row].setVisibility(View.VISIBLE);
    }

    // обновление глобальной переменной регионов
    public void updateRegions(SharedPreferences sharedPreferences) {
        // Can be null if the preference was never written, and resetQuiz then throws when
        // iterating it.
        regionsSet =
                sharedPreferences.getStringSet("pref_regionsToInclude", null);
    }

    // обновление количества вопросов в викторине
    public void updateQuestionCount(SharedPreferences sharedPreferences) {
        FLAGS_IN_QUIZ =
                sharedPreferences.getInt("seekBarPreference", 15); // по умолчанию 15 вопросов

    }

    // Заполняет fileNameList2 названиями документов из регионов
    public void inflatePersons(String region) {
        // The three arrays are indexed together, so catString and opisString must be at least as
        // long as titleString.
        Resources res = getResources();
        String[] mTitle2 = res.getStringArray(R.array.titleString);
        String[] mOpis2 = res.getStringArray(R.array.opisString);
        String[] mCat2 = res.getStringArray(R.array.catString);

        for (int x = 0; x < mTitle2.length;x++ ) {
        // A null category adds every item; otherwise only items whose category equals the region.
        if (region != null) {
            if (mCat2[x].equals(region)){
                // The model id is the array index, so ids follow the order of titleString.
                fileNameList2.add(new Model(x,mTitle2[x],mOpis2[x],mCat2[x]));}
        }else {fileNameList2.add(new Model(x,mTitle2[x],mOpis2[x],mCat2[x]));}
        }
    }







    // настраиваем и запускаем новую викторину
    public void resetQuiz() {
        fileNameList2.clear(); // empty list of image file names

        // A model whose category matches several regions is not possible, but the same region
        // string never repeats because it is a Set.
        for (String region : regionsSet)
            inflatePersons(region);

        correctAnswers2 = 0; // сброс количества правильных ответов
        totalGuesses = 0; // сброс количества попыток
        quizCountriesList2.clear(); // очистка предыдущего списка стран

        int flagCounter = 1;
        int numberOfFlags = fileNameList2.size();
        String num = "100";

        try {
            Integer.parseInt(num);
        } catch (NumberFormatException e) {
            System.out.println("Could not parse " + e);
        }
        // добавляем FLAGS_IN_QUIZ случайных моделей в quizCountriesList2
        while (flagCounter <= FLAGS_IN_QUIZ) {
            // nextInt throws when the pool is empty, i.e. when no item matches a selected region.
            int randomIndex = random.nextInt(numberOfFlags);

            // получаем случайное имя файла
            mModel= fileNameList2.get(randomIndex);
            int id=mModel.getId();
            String title =mModel.getTitle();
            String opis=mModel.getOpis();
            String cat=mModel.getCat();

            //здесь  проверка не берем ли мы его с флагами
            if (quizCountriesList2.contains(mModel))
                continue;
            else {
                // добавляем файл к концу quizCountriesList2
              quizCountriesList2.add(new Model(id,title,opis,cat));

                // The counter only advances on an added item, so exactly FLAGS_IN_QUIZ questions
                // are queued.
                ++flagCounter;
            }
        }
        length2 = FLAGS_IN_QUIZ;
        mLinearLayout.setVisibility(View.VISIBLE);

        // Called directly rather than via animate, so the first question appears without the
        // shrink animation.
        loadNextFlag();

    }

    // после загрузки следующего флага обновляем переменные и макет
    private void loadNextFlag() {

        // Throws if the list is empty; resetQuiz fills exactly FLAGS_IN_QUIZ items and one is
        // removed per correct answer.
        Model nextImage = quizCountriesList2.remove(0);

        if (isStarted) {
            correctAnswer2 = nextImage.getOpis(); // обновляем правильный ответ
            correctAnswer3 = nextImage.getOpis(); // обновляем правильный ответ

        } else {
            correctAnswer2 = nextImage.getOpis(); // обновляем правильный ответ
            correctAnswer3 = nextImage.getOpis(); // обновляем правильный ответ
        }
        // Kept for the current question but not read elsewhere in this class.
        correctAnswer2int = nextImage.getId();
        answerTextView.setText(""); // очистить answerTextView

        // отображаем номер текущего вопроса
        questionNumberTextView.setText(
                getString(R.string.question, (correctAnswers2 + 1), FLAGS_IN_QUIZ));

        // утсанавливаем текст надписи на кнопке текста
        flagImageView.setText(correctAnswer3);

        // With false this only returns or does nothing; the animation for the next question is
        // started from the shrink listener.
        animate(false); // анимация появсения флага

        // перемешиваем список  всех флагов
        Collections.shuffle(fileNameList2);

        // добавляем 3, 6 или 9 кнопок, в зависимости от настроек
        for (int row = 0; row < guessRows; row++) {
            for (int column = 0;
                 column < guessLinearLayouts[row].getChildCount(); column++) {
                Button newGuessButton =
                        (Button) guessLinearLayouts[row].getChildAt(column);
                newGuessButton.setEnabled(true);
                newGuessButton.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.bgbut1));
                newGuessButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.WhiteText));

                // получаем страну, соответствующую кнопке

                Model guessModel= fileNameList2.get((row * 3) + column);

                if (isStarted) {
                    guessModel.getOpis();
                } else {
                    guessModel.getOpis();
                }
                // Every guess button is blanked; only the one picked below gets the answer text.
                newGuessButton.setText("");

            }
        }

        // случайным образом присваиваем одну кнопку правильному ответу
        int row2 = random.nextInt(guessRows); // выбираем случайную строку
        // Column range 0..2 assumes each row has exactly three buttons.
        int column2 = random.nextInt(3); // выбираем случайный столбец

        LinearLayout randomRow = guessLinearLayouts[row2]; // получаем строку
        String countryName = correctAnswer2;
        // тут мы подменяем отображение кнопки на текст ответа
        ((Button) randomRow.getChildAt(column2)).setText(countryName);



            ((Button) randomRow.getChildAt(column2)).setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_blue));

    }

    // анимирует всю сетку кнопок с помощью эффектов уменьшения и увеличения
    // анимация при отгадывании или неотгадывании варианта (или нет)

    private void animate(boolean animateOut) {
        // предотвращает анимацию при показе первого флага
        if (correctAnswers2 == 0)
            return;

        if (animateOut) // создаем анимацию, отображающую следующий флаг на экране
        {

            // The listener is attached after the animation is started; it is still in place when
            // the animation ends.
            flagImageView.startAnimation(shrink);

            shrink.setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        // вызывается, когда анимация заканчивается
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The next question loads only when the shrink ends, and grow then
                            // brings the button back.
                            loadNextFlag();
                            flagImageView.startAnimation(grow);

                        }
                    }
            );

        } // end if

        } // end method animate

    // отключаем все кнопки ответов
    private void disableButtons() {
        // Only visible rows are disabled; hidden rows are already out of reach.
        for (int row = 0; row < guessRows; row++) {
            LinearLayout guessRow = guessLinearLayouts[row];
            for (int i = 0; i < guessRow.getChildCount(); i++)
                guessRow.getChildAt(i).setEnabled(false);
        }
    }

    // Stores result as the best of this quiz when it is higher and returns the stored best.
    int saveResult(int result) {
        int asResultPrev;
        List<Contact3> contacts1 = Contact3.listAll(Contact3.class);
        // The first save creates the row and its score becomes the
        // stored best.
        if (contacts1.isEmpty()) {
            contact = new Contact3(result);
            contact.save();
            asResultPrev=contact.two;

        } else {
            // The best score is assumed to live in the row with id 1.
            contact = Contact3.findById(Contact3.class, 1);
            asResultPrev=contact.two;
            // Only a higher score replaces the stored best.
            if (asResultPrev < result) {
                contact = Contact3.findById(Contact3.class, 1);
                contact.two = result;
                contact.save();
                asResultPrev=contact.two;
            }
        }
        return asResultPrev;
    }

    // Вызываемый при нажатии пользователем на кнопку ответа
    private View.OnClickListener guessButtonListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button guessButton = ((Button) v);
                    // Compared by visible text, so two items with the same description both count
                    // as correct.
                    String guess = guessButton.getText().toString();

                    String answer = correctAnswer2;

                    // Every tap counts, right or wrong, and forms the denominator of the score.
                    ++totalGuesses; // увеличиваем количество попыток


                            if (guess.equals(answer)) {
                                ++correctAnswers2; // увеличиваем количество правильных отгадок


                                // отображаем «Correct!» зеленым цветом
                                answerTextView.setText(R.string.correct_answer);
                                answerTextView.setTextColor(
                                        ContextCompat.getColor(getActivity(), R.color.correct_answer));

                                // Disabling all buttons stops extra taps during the one-second
                                // delay before the next question.
                                disableButtons(); // отключаем все кнопки ответов
                                // если пользователь угадал все флаги, викторина закончена
                                if (correctAnswers2 == FLAGS_IN_QUIZ) {



                                    double fullScore = 100;
                                    double correctScore = correctAnswers2 * fullScore;

                                    // Score is correct answers as a percentage of all taps, cut to
                                    // an int; e.g. 15 correct in 20 taps gives 1500 / 20 = 75.
                                    // totalGuesses is at least 1 here.
                                    int result = (int) (correctScore / totalGuesses);
                                    int asResultPrev = saveResult(result);

                                    AlertDialog.Builder builder =
                                            new AlertDialog.Builder(getActivity());
                                    builder.setTitle("Результат");
                                    builder.setMessage(getString(R.string.results,
                                            totalGuesses, correctScore / totalGuesses, asResultPrev));

                                    // Not cancelable, so the only way out is Ok, which starts a
                                    // new quiz.
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("Ок",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    resetQuiz();
                                                    dialog.cancel();

                                                }
                                            }
                                    );

                                    AlertDialog resetDialog = builder.create();
                                    resetDialog.show();
                                    guessButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_button2));
                                    guessButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.correct_answer));

                                } else { // ответ правильный, но викторина не закончена

                                    // загружаем следующий флаг после односекундной задержки
                                    handler.postDelayed(
                                            new Runnable() {
                                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                                @Override
                                                public void run() {
                                                    // Starts the shrink after one second; the next
                                                    // question loads when it ends.
                                                    animate(true); // animate the flag off the screen
                                                }
                                            }, 1000); // 1 секунда

                                    guessButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_button2));
                                    guessButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.correct_answer));
                                }

                            } // end if
                            else // ответ неправильный
                            {

                        flagImageView.startAnimation(shakeAnimation); // анимация ошибки

                        // отображаем сообщение "Incorrect!" красным цветом
                        answerTextView.setText(R.string.incorrect_answer);
                        answerTextView.setTextColor(ContextCompat.getColor(
                                getActivity(), R.color.incorrect_answer));
                        // Only the tapped wrong button is disabled, so the user can keep trying
                        // the others.
                        guessButton.setEnabled(false); // отключаем неправильный вариант
                        guessButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_button2));
                        guessButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.WhiteText));
                            } // конец else


                } // end onClick
            }; // end OnClickListener







} // конец мейнфрагмента
